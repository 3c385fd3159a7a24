/*
 * Plays the clan commands through Game with several offline-mode players and checks the printed
 * lines. Most tests start from SETUP, so Alice leads Red with Bob and Carol while Dave and Eve are
 * free. They cover invites and join requests, full clans, roles and who may do what, colour and
 * rename, leaving and successor choice, clan chat, tab completion and the 3600-tick expiry of
 * pending invites.
 */
package ru.daltafen.clan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static ru.daltafen.Game.after;
import static ru.daltafen.Game.has;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.daltafen.Game;

/** The clan jobs, played in the stand-in game by several players. */
class ClanGameTest {
    /**
     * This suffix follows every invite or join-request notice, so matching it checks the offer was
     * sent with both answers.
     */
    private static final String LINKS = "§a[/clan accept]§7 или §a[/clan decline]";

    @TempDir
    Path dir;

    /** Alice leads Red with Bob and Carol as members; Dave and Eve are online without a clan. */
    private static final String[] SETUP = {"join Alice op", "join Bob", "join Carol", "join Dave", "join Eve",
        "Alice /clan create Red", "Alice /clan invite Bob", "Bob /clan accept", "Alice /clan invite Carol",
        "Carol /clan accept"};

    /**
     * The SETUP lines run first in the same game, so every test starts from that clan.
     */
    private String play(String... lines) throws Exception {
        return new Game(dir).play(SETUP, lines);
    }

    @Test
    void helpListsCommands() throws Exception {
        String out = new Game(dir).play("join Alice", "Alice /clan help");
        has(out, "[Alice] §e/clan create §7— §fсоздать клан\n", "§e/clan msg <текст>");
    }

    @Test
    void createMakesCreatorLeaderOfPurpleClan() throws Exception {
        // A new clan is shown in purple (§d in the member list), and the client gets its colour. A
        // second create by a clan member, and a duplicate name, are both refused.
        String out = new Game(dir).play("join Alice", "join Bob", "Alice /clan create Red", "Alice /clan create Blue",
                "Bob /clan create Red", "Alice /clan info", "client");
        has(out, "[Alice] Клан «Red» создан. Вы — глава.", "[Alice] §cВы уже в клане.",
                "[Bob] §cКлан с таким именем уже есть или ошибка.", "§6Участники «§dRed§6»:\n§7- §fAlice§6 [глава]",
                "[client] clan \"Red\" #b237ed members [Alice]");
    }

    @Test
    void inviteIsAcceptedOrDeclined() throws Exception {
        // Accepting after a decline finds nothing pending. A plain member may not invite, and an
        // offline name is refused.
        String out = new Game(dir).play("join Alice", "join Bob", "join Carol", "Alice /clan create Red",
                "Alice /clan invite Bob", "Bob /clan decline", "Bob /clan accept", "Alice /clan invite Bob",
                "Bob /clan accept", "Alice /clan invite Bob", "Bob /clan invite Carol", "Alice /clan invite Zed", "client");
        has(out, "[Bob] Приглашение в клан «Red» от «Alice». " + LINKS, "[Alice] Приглашение отправлено.",
                "[Bob] Приглашение отклонено.", "[Bob] §cНет активных заявок или приглашений.",
                "[Bob] Вы вступили в клан «Red».", "[Alice] §cИгрок уже в клане.", "[Bob] §cНедостаточно прав.",
                "[Alice] §cИгрок не в сети.", "[client] clan \"Red\" #b237ed members [Alice, Bob]");
    }

    @Test
    void joinRequestIsHandledByLeaderOrManager() throws Exception {
        // Eve's request reaches the leader and manager Bob but not Carol, a plain member. Bob's
        // accept takes it. The first decline rejects Dave's request, and the second finds nothing
        // left.
        String out = play("Alice /clan manager add Bob", "Eve /clan join Red", "Bob /clan accept", "Alice /clan info",
                "Dave /clan join Red", "Alice /clan decline", "Alice /clan decline");
        String told = after(out, "Eve /clan join Red");
        has(told, "[Alice] Заявка в клан «Red» от «Eve». " + LINKS, "[Bob] Заявка в клан «Red» от «Eve». ",
                "[Eve] Заявка отправлена в «Red».");
        assertFalse(told.contains("[Carol]"), told);
        has(Game.afterLast(out, "Bob /clan accept"), "[Eve] Вас приняли в клан «Red».", "[Bob] Заявка принята.");
        has(after(out, "Alice /clan info"), "§fEve§7 [участник]", "§fBob§a [заместитель]");
        has(after(out, "Alice /clan decline"), "[Dave] Заявка в клан «Red» отклонена.", "[Alice] Заявка отклонена.");
        has(out, "[Alice] §cНет активных заявок или приглашений.");
    }

    @Test
    void fullClanRefusesInvitesAndRequests() throws Exception {
        // Dave makes four members and Frank's accepted request makes five. Eve's invite, made at
        // four, no longer stands, and both an invite and a request then report that the clan is
        // full. Gus gets no join suggestions.
        String out = play("Alice /clan invite Dave", "Dave /clan accept", "Alice /clan invite Eve", "join Frank",
                "Frank /clan join Red", "Alice /clan accept", "Eve /clan accept", "join Gus", "Alice /clan invite Gus",
                "Gus /clan join Red", "Gus tab /clan join ");
        has(after(out, "Alice /clan accept"), "[Frank] Вас приняли в клан «Red».");
        has(after(out, "Eve /clan accept"), "[Eve] §cНет активных заявок или приглашений.");
        has(after(out, "Alice /clan invite Gus"), "[Alice] §cКлан переполнен.");
        has(after(out, "Gus /clan join Red"), "[Gus] §cКлан переполнен.");
        has(after(out, "Gus tab /clan join "), "[Gus] suggestions: \n");
    }

    @Test
    void infoShowsRolesAndClanColour() throws Exception {
        // "blue" shows as §9 around the clan name, and each role has its own tag colour.
        String out = play("Alice /clan manager add Carol", "Alice /clan modify color blue", "Bob /clan info", "Dave /clan info");
        has(after(out, "Bob /clan info"), "[Bob] §6Участники «§9Red§6»:\n", "§7- §fAlice§6 [глава]\n",
                "§7- §fBob§7 [участник]\n", "§7- §fCarol§a [заместитель]\n");
        has(after(out, "Dave /clan info"), "[Dave] §cВы не в клане.");
    }

    @Test
    void modifyColourAndName() throws Exception {
        // A plain member may not change the colour, but a manager may. Only the leader renames,
        // and a taken name is refused. The rename reaches the base owner in the list, the client
        // and the chat prefix.
        String out = play("Alice /baz create home 5", "Alice /baz link home Red", "Carol /clan modify color red",
                "Alice /clan manager add Bob", "Bob /clan modify color green", "client",
                "Bob /clan modify name Reds", "Dave /clan create Blue", "Alice /clan modify name Blue",
                "Alice /clan modify name Reds", "Alice /baz list", "client", "Alice /clan msg hi");
        has(out, "[Carol] §cНедостаточно прав.", "[Bob] Цвет клана обновлён.", "[client] clan \"Red\" #48c95f",
                "[Bob] §cТолько глава может переименовать клан.", "[Alice] §cИмя занято.",
                "[Alice] Клан переименован в «Reds».", "— клан \"Reds\"", "[client] clan \"Reds\" #48c95f members [Alice, Bob, Carol]",
                "[Carol] §a[Reds]§r <Alice> hi");
    }

    @Test
    void unknownColourBecomesPurple() throws Exception {
        // An unknown colour name sets purple again, even over an earlier blue.
        String out = play("Alice /clan modify color blue", "Alice /clan modify color nonsense", "Alice /clan info");
        has(after(out, "Alice /clan info"), "«§dRed§6»");
    }

    @Test
    void leaderHandsOverAndManagesManagers() throws Exception {
        // Naming Bob manager twice hits the member-only rule. Removing Carol, who is not a
        // manager, is refused. After the handover Alice stays as a plain member.
        String out = play("Bob /clan leader Carol", "Alice /clan leader Dave", "Alice /clan manager add Bob",
                "Alice /clan manager add Bob", "Alice /clan manager remove Carol", "Alice /clan manager remove Bob",
                "Alice /clan manager add Carol", "Alice /clan leader Carol", "Carol /clan info");
        has(out, "[Bob] §cТолько глава.", "[Alice] §cИгрок должен быть в вашем клане и в сети.",
                "[Alice] Назначен заместитель: Bob", "[Alice] §cНазначить можно только участника.",
                "[Alice] §cЭто не заместитель.", "[Alice] Заместитель снят: Bob",
                "[Alice] Вы передали лидерство игроку «Carol».");
        has(after(out, "Carol /clan info"), "§fAlice§7 [участник]", "§fCarol§6 [глава]");
    }

    @Test
    void kickFollowsRoles() throws Exception {
        // Dave as a member may not kick. Manager Bob may kick only plain members, not the leader
        // or manager Carol. The leader may not kick herself but may kick a manager.
        String out = play("Alice /clan invite Dave", "Dave /clan accept", "Alice /clan manager add Bob",
                "Alice /clan manager add Carol", "Dave /clan kick Bob", "Bob /clan kick Alice", "Bob /clan kick Carol",
                "Bob /clan kick Dave", "Alice /clan kick Alice", "Alice /clan kick Carol", "client");
        has(out, "[Dave] §cНедостаточно прав.", "[Bob] §cНельзя исключить этого игрока.",
                "[Dave] Вас исключили из клана.", "[Bob] Игрок исключён.", "[Alice] §cНельзя исключить этого игрока.",
                "[Carol] Вас исключили из клана.", "[client] clan \"Red\" #b237ed members [Alice, Bob]");
    }

    @Test
    void leavingLeaderHandsOverAndLastMemberRemovesClan() throws Exception {
        // Alice leaving passes leadership on. Once Bob and Carol leave too, the clan is gone, so
        // Dave's request finds no clan and the name "Red" is free again.
        String out = play("Alice /clan leave", "Bob /clan info", "client", "Bob /clan leave", "Carol /clan leave",
                "Dave /clan join Red", "Carol /clan create Red");
        // Bob and Carol are both plain members: the lower UUID (by UUID order) takes over.
        String successor = UUID.nameUUIDFromBytes("OfflinePlayer:Bob".getBytes(StandardCharsets.UTF_8))
                .compareTo(UUID.nameUUIDFromBytes("OfflinePlayer:Carol".getBytes(StandardCharsets.UTF_8))) < 0 ? "Bob" : "Carol";
        has(out, "[Alice] Вы вышли из клана.", "§f" + successor + "§6 [глава]", "[client] clan \"\" #9897af members []",
                "[Dave] §cКлан не найден.", "[Carol] Клан «Red» создан. Вы — глава.");
    }

    @Test
    void msgReachesOnlineMembersOnly() throws Exception {
        // Carol has quit, so she gets nothing, and the sender receives his own line.
        String out = play("quit Carol", "Bob /clan msg привет всем", "Dave /clan msg эй");
        String said = after(out, "Bob /clan msg привет всем");
        has(said, "[Alice] §d[Red]§r <Bob> привет всем\n", "[Bob] §d[Red]§r <Bob> привет всем\n");
        // Exactly two lines, Alice's and Bob's.
        assertEquals(2, said.split("\n").length, said);
        has(out, "[Dave] §cВы не в клане.");
    }

    @Test
    void tabCompletesPlayersClansMembersAndColours() throws Exception {
        // Invite lists online players with no clan (Dave has made Blue), sorted case-insensitively
        // as "alex, Eve". Leader, manager and kick lists depend on the caller's role: Bob as
        // manager may kick only Carol, and Carol none.
        String out = play("Alice /clan manager add Bob", "join alex", "Dave /clan create Blue", "Alice tab /clan invite ",
                "Eve tab /clan join ", "Bob tab /clan join ", "Alice tab /clan leader ", "Alice tab /clan manager add ",
                "Alice tab /clan manager remove ", "Alice tab /clan kick ", "Bob tab /clan kick ", "Carol tab /clan kick ",
                "Bob tab /clan leader ", "Alice tab /clan modify color p");
        has(after(out, "Alice tab /clan invite "), "[Alice] suggestions: alex, Eve\n");
        has(after(out, "Eve tab /clan join "), "[Eve] suggestions: Blue, Red\n");
        has(after(out, "Bob tab /clan join "), "[Bob] suggestions: \n");
        has(after(out, "Alice tab /clan leader "), "[Alice] suggestions: Bob, Carol\n");
        has(after(out, "Alice tab /clan manager add "), "[Alice] suggestions: Carol\n");
        has(after(out, "Alice tab /clan manager remove "), "[Alice] suggestions: Bob\n");
        has(after(out, "Alice tab /clan kick "), "[Alice] suggestions: Bob, Carol\n");
        has(after(out, "Bob tab /clan kick "), "[Bob] suggestions: Carol\n");
        has(after(out, "Carol tab /clan kick "), "[Carol] suggestions: \n");
        has(after(out, "Bob tab /clan leader "), "[Bob] suggestions: \n");
        has(after(out, "Alice tab /clan modify color p"), "[Alice] suggestions: pink, purple\n");
    }

    @Test
    void invitesAndRequestsLapseAfter3600Ticks() throws Exception {
        // An invite 3599 ticks old can still be declined, but one at 3600 ticks has lapsed. Eve's
        // second request lapses the same way before Alice accepts.
        String out = play("Alice /clan invite Dave", "Eve /clan join Red", "tick 3599", "Dave /clan decline",
                "Alice /clan invite Dave", "tick 3600", "Dave /clan accept", "Eve /clan join Red", "tick 3600",
                "Alice /clan accept");
        has(after(out, "Dave /clan decline"), "[Dave] Приглашение отклонено.");
        has(after(out, "Dave /clan accept"), "[Dave] §cНет активных заявок или приглашений.");
        has(after(out, "Alice /clan accept"), "[Alice] §cНет активных заявок или приглашений.");
    }
}
