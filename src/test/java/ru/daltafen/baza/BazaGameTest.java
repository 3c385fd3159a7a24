/*
 * Drives the base commands through Game, one fresh game folder per test: console lines join
 * players, move them, run commands, advance ticks and print boss bars, packet counts, client state
 * or a map view. Each test then slices the printed output per line with after and afterLast.
 * Together they cover base creation limits, listing, capture timing and reset, protection of
 * control blocks, scheduled release, persistence over two game runs, and what reaches the client.
 */
package ru.daltafen.baza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static ru.daltafen.Game.after;
import static ru.daltafen.Game.has;
import static ru.daltafen.Game.afterLast;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.daltafen.Game;

/** The base jobs, played in the stand-in game from the mod's main entry point. */
class BazaGameTest {
    /**
     * One minute is 1200 ticks at 20 ticks a second. Capture starts on the first tick a clan
     * member stands on the point and ends 1200 ticks later, on tick 1201 in total.
     */
    private static final String ONE_MINUTE = "{\"captureDurationMinutes\": 1}";

    /**
     * A new empty folder per test keeps config and saved data from leaking between tests. Only the
     * restart test plays twice in the same folder.
     */
    @TempDir
    Path dir;

    @Test
    void firstStartWritesServerSettingsWithDefaults() throws Exception {
        // Only "stop" is sent, so the config file can come only from the first start writing its
        // defaults: a 20 minute capture, a disabled release schedule with no entries and an empty
        // broadcast.
        Game game = new Game(dir);
        game.play("stop");
        has(game.read("config/chibi_baza-server.json"), "\"captureDurationMinutes\": 20", "\"enabled\": false",
                "\"schedules\": []", "\"broadcastMessage\": \"\"");
    }

    @Test
    void opCreatesBaseWhereHeStands() throws Exception {
        // The base centre is taken from the player's last "at" position. The words after the
        // radius become the display name, spaces included.
        String out = new Game(dir).play("join Alice op", "Alice at 10 70 -5", "Alice /baz create home 20 Мой дом");
        has(out, "[Alice] База \"Мой дом\" создана: minecraft:overworld 10, 70, -5, радиус 20");
    }

    @Test
    void createIsRefusedToNonOpsConsoleTakenIdsAndBadRadius() throws Exception {
        // Alice never moves, so her bases sit at the default 0, 64, 0. The radius must lie in
        // 1..512, which the argument parser checks itself. A second "home" is refused and does not
        // overwrite the first, which is why the list still shows r=5 and not 7.
        String out = new Game(dir).play("join Alice op", "join Bob", "Bob /baz create x 5", "Alice /baz create home 0",
                "Alice /baz create home 513", "Alice /baz create home 5", "Alice /baz create home 7",
                "console /baz create y 5", "Alice /baz list");
        // assertEquals rather than has: for a non-op the whole output is the unknown-command line,
        // so nothing else about the base command reaches Bob.
        assertEquals("[Bob] §cUnknown or incomplete command\n", after(out, "Bob /baz create x 5"));
        has(after(out, "Alice /baz create home 0"), "Integer must not be less than 1, found 0");
        has(after(out, "Alice /baz create home 513"), "Integer must not be more than 512, found 513");
        has(after(out, "Alice /baz create home 7"), "[Alice] §cБаза с id \"home\" уже существует.");
        has(after(out, "console /baz create y 5"), "[Server] §cТолько игрок может создать базу.");
        // The capture point (cp) starts equal to the centre, and an unlinked base is shown as
        // "свободна".
        has(after(out, "Alice /baz list"), "Базы (1): \n- home @ minecraft:overworld 0, 64, 0 r=5 cp=0, 64, 0 — свободна");
    }

    @Test
    void listShowsDimensionCentreRadiusPointAndOwner() throws Exception {
        // Moving with "the_nether" puts the first base in another dimension. The list then names
        // each base's dimension and shows a linked clan in place of the free marker.
        String out = new Game(dir).play("join Alice op", "Alice /clan create Red", "Alice at 8 40 8 the_nether",
                "Alice /baz create hell 10", "Alice /baz link hell Red", "Alice at 0 64 0 overworld",
                "Alice /baz create home 5", "Alice /baz list");
        has(after(out, "Alice /baz list"), "[Alice] Базы (2): ",
                "- hell @ minecraft:the_nether 8, 40, 8 r=10 cp=8, 40, 8 — клан \"Red\"",
                "- home @ minecraft:overworld 0, 64, 0 r=5 cp=0, 64, 0 — свободна");
    }

    @Test
    void deleteRemovesBase() throws Exception {
        // Deleting the same id twice checks that the second call finds nothing, and that the list
        // then reports that no bases exist.
        String out = new Game(dir).play("join Alice op", "Alice /baz create home 5 Дом", "Alice /baz delete home",
                "Alice /baz delete home", "Alice /baz list");
        has(out, "[Alice] База \"Дом\" удалена.", "[Alice] §cБаза с id \"home\" не найдена.", "[Alice] Баз нет.");
    }

    @Test
    void pointMovesCapturePointToPlayersBlock() throws Exception {
        // The point is floored to the block, not truncated: 30.7 gives 30 and -0.5 gives -1. The
        // console has no position, so it is refused.
        String out = new Game(dir).play("join Alice op", "Alice /baz create home 50", "Alice at 30.7 65 -0.5",
                "Alice /baz point home", "Alice /baz point nope", "console /baz point home", "Alice /baz list");
        has(out, "[Alice] Для базы \"home\" установлена точка захвата: 30, 65, -1", "[Alice] §cБаза с id \"nope\" не найдена.",
                "[Server] §cТолько игрок может установить точку захвата.", "r=50 cp=30, 65, -1 — свободна");
    }

    @Test
    void linkAndUnlinkSetOwnerAndStopRunningCapture() throws Exception {
        // On "tick 1" Alice, a Red member, stands on the free base's point, so capture starts and
        // her boss bar shows. Linking the base to Red stops that capture and hides the bar.
        // Unknown clan and base names are refused, and the console may list.
        String out = new Game(dir).play("join Alice op", "Alice /clan create Red", "Alice /baz create home 5", "tick 1",
                "Alice /baz link home Nope", "Alice /baz link nope Red", "Alice /baz link home Red", "Alice /baz list",
                "Alice /baz unlink home", "Alice /baz unlink nope", "console /baz list");
        has(after(out, "tick 1"), "[Alice] (boss bar shown)");
        has(out, "[Alice] §cКлан \"Nope\" не найден.", "[Alice] §cБаза с id \"nope\" не найдена.");
        has(after(out, "Alice /baz link home Red"), "[Alice] (boss bar hidden)", "[Alice] База \"home\" закреплена за кланом \"Red\".");
        has(after(out, "Alice /baz list"), "— клан \"Red\"");
        has(after(out, "Alice /baz unlink home"), "[Alice] База \"home\" освобождена (владелец-клан снят).");
        has(after(out, "console /baz list"), "— свободна");
    }

    @Test
    void tabCompletesBaseIdsAndClanNames() throws Exception {
        // Suggestions come out in case-insensitive alphabetical order ("Hill, home", "Blue, red"),
        // and the prefix "h" matches both ids. Bob is not an op and gets no suggestions.
        String out = new Game(dir).play("join Alice op", "join Bob", "Alice /clan create red", "Bob /clan create Blue",
                "Alice /baz create home 5", "Alice /baz create Hill 5", "Alice tab /baz link ", "Alice tab /baz link home ",
                "Alice tab /baz delete h", "Bob tab /baz ");
        has(out, "[Alice] suggestions: Hill, home\n", "[Alice] suggestions: Blue, red\n", "[Alice] suggestions: Hill, home\n",
                "[Bob] suggestions: \n");
    }

    @Test
    void clanMembersOnPointCaptureFreeBase() throws Exception {
        // Carol has no clan, and Bob at 9 74 -10 is still inside the capture area around the
        // point. Ticks add up as 1 + 2 + 1197 = 1200, one short of completion, and the next "tick
        // 1" completes the capture.
        String out = new Game(dir).config("chibi_baza-server.json", ONE_MINUTE).play("join Carol", "Carol at 50 64 0",
                "join Alice op", "join Bob", "Alice /clan create Red", "Alice /clan modify color green",
                "Alice /clan invite Bob", "Bob /clan accept", "Bob at 9 74 -10", "Alice /baz create home 20 Дом",
                "tick 1", "tick 2", "bars", "tick 1197", "packets", "tick 1", "packets", "Alice /baz list");
        String start = after(out, "tick 1");
        has(start, "[Alice] (boss bar shown) \"Захват: Дом [Red]\" green 0%", "[Bob] (boss bar shown)",
                "[Alice] §6Захват базы «Дом» начат кланом «Red».", "[Bob] §6Захват базы «Дом» начат кланом «Red».",
                "[particles] dust 0.28 0.79 0.37 1.0 x15 at 0.5 64.5 0.5");
        // Carol is in no clan, so she sees neither the bar nor the start message.
        assertFalse(start.contains("[Carol]"), start);
        // The -1 limit keeps trailing empty parts, so the split length minus one counts the
        // "[particles]" lines: exactly one over those 2 ticks.
        assertEquals(1, after(out, "tick 2").split("\\[particles]", -1).length - 1);
        has(after(out, "bars"), "green 0% viewers [Alice, Bob]");
        // After 1200 ticks in total the base is not yet linked.
        assertFalse(after(out, "tick 1197").contains("закреплена"));
        // Carol takes no part in the capture but still receives the bases sync. Her count goes
        // from 3 to 4 once ownership changes.
        has(after(out, "packets"), "Carol {chibi_baza:sync_bases=3,");
        has(afterLast(out, "tick 1"), "[Alice] §aБаза «Дом» закреплена за кланом «Red».",
                "[Bob] §aБаза «Дом» закреплена за кланом «Red».", "[Bob] (boss bar hidden)");
        has(afterLast(out, "packets"), "Carol {chibi_baza:sync_bases=4,");
        has(after(out, "Alice /baz list"), "— клан \"Red\"");
    }

    @Test
    void captureResetsWhenClanLeavesPoint() throws Exception {
        // Alice at 11 64 0 is inside the radius 20 but 11 blocks from the point, outside the
        // 10-block capture area, so the capture made at tick 600 resets. Back on the point, 1200
        // more ticks restart the count from zero and fall one tick short, so the base stays free.
        String out = new Game(dir).config("chibi_baza-server.json", ONE_MINUTE).play("join Alice op", "join Bob",
                "Alice /clan create Red", "Alice /baz create home 20", "tick 600", "Alice at 11 64 0", "tick 1", "bars",
                "Alice at 0 64 0", "tick 1200", "Alice /baz list");
        // Only those still on the point are told.
        has(after(out, "tick 1"), "[Bob] §cЗахват базы «home» сброшен (никого из клана «Red» в зоне).",
                "[Alice] (boss bar hidden)");
        // No boss bar is left once the capture resets.
        assertEquals("", after(out, "bars"));
        has(after(out, "Alice /baz list"), "— свободна");
    }

    @Test
    void clanOwningAnotherBaseCannotCaptureAndIsToldOncePer100Ticks() throws Exception {
        // Red already owns "other", so standing on "home" is refused. The message is printed on
        // tick 1, not during the next 99 ticks, and again on tick 101.
        String out = new Game(dir).play("join Alice op", "Alice /clan create Red", "Alice at 100 64 0",
                "Alice /baz create other 5", "Alice /baz link other Red", "Alice at 0 64 0", "Alice /baz create home 5",
                "tick 1", "tick 99", "tick 1");
        String denied = "[Alice] §cЗахват невозможен: у клана «Red» уже есть другая база.";
        has(after(out, "tick 1"), denied);
        assertFalse(after(out, "tick 99").contains("[Alice]"), out);
        has(afterLast(out, "tick 1"), denied);
    }

    @Test
    void controlBlocksInOwnedBaseAreForOwnersAndOps() throws Exception {
        // "home" has radius 10 at 0, 64, 0 and is owned by Red. The lever at 6 64 8 lies exactly
        // 10 away and counts as inside; at 7 64 8 the distance is the square root of 113, which is
        // outside. The button at Y 0 is inside because Y is ignored. Stone is not a control block,
        // "free" has no owner, Bob is a member, and Alice left the clan but is an op.
        String out = new Game(dir).play("join Alice op", "join Bob", "join Carol", "Alice /clan create Red",
                "Alice /clan invite Bob", "Bob /clan accept", "Alice /baz create home 10", "Alice at 100 64 0",
                "Alice /baz create free 5", "Alice /baz link home Red", "setblock 6 64 8 lever", "setblock 7 64 8 lever",
                "setblock -3 0 4 oak_button", "setblock 2 64 2 stone", "setblock 103 64 4 lever", "Alice /clan leave",
                "Carol use 6 64 8", "Carol use 7 64 8", "Carol use -3 0 4", "Carol use 2 64 2", "Carol use 103 64 4",
                "Bob use 6 64 8", "Alice use -3 0 4");
        has(out, "[Server] Carol may not use minecraft:lever at 6, 64, 8", "[Server] Carol used minecraft:lever at 7, 64, 8",
                "[Server] Carol used minecraft:lever at 103, 64, 4",
                "[Server] Carol may not use minecraft:oak_button at -3, 0, 4", "[Server] Carol used minecraft:stone at 2, 64, 2",
                "[Server] Bob used minecraft:lever at 6, 64, 8", "[Server] Alice used minecraft:oak_button at -3, 0, 4");
    }

    @Test
    void scheduledReleaseFreesCapturedBases() throws Exception {
        // The cron "* * * * *" in UTC fires each minute. Nothing is printed for 19 ticks, and the
        // release runs on tick 20, broadcasting the configured text and logging how many bases
        // were freed.
        String out = new Game(dir).config("chibi_baza-server.json", "{\"baseReleaseCron\": {\"enabled\": true, "
                + "\"timezone\": \"UTC\", \"schedules\": [\"* * * * *\"], \"broadcastMessage\": \"Базы свободны!\"}}")
                .play("join Alice op", "Alice /clan create Red", "Alice at 100 64 0", "Alice /baz create home 5",
                        "Alice /baz link home Red", "tick 19", "tick 1", "Alice /baz list", "packets");
        assertEquals("", after(out, "tick 19"));
        has(after(out, "tick 1"), "[Alice] §dБазы свободны!", "[Server] [chibi_baza] Освобождено захваченных баз: 1");
        has(after(out, "Alice /baz list"), "— свободна");
        // The release pushes one more bases sync to the client.
        has(after(out, "packets"), "sync_bases=4");
    }

    @Test
    void scheduledReleaseSkipsUnknownZoneAndNonNumericSchedule() throws Exception {
        // Neither the zone id that is not a valid zone nor the range entry stops the wildcard
        // entry from releasing the base on tick 20.
        String out = new Game(dir).config("chibi_baza-server.json", "{\"baseReleaseCron\": {\"enabled\": true, "
                + "\"timezone\": \"Europe/Moskva\", \"schedules\": [\"0-59 * * * *\", \"* * * * *\"]}}")
                .play("join Alice op", "Alice /clan create Red", "Alice /baz create home 5", "Alice /baz link home Red",
                        "tick 20");
        has(after(out, "tick 20"), "[Server] [chibi_baza] Освобождено захваченных баз: 1");
    }

    @Test
    void basesClansInvitesAndTimeComeBackAfterRestart() throws Exception {
        Game game = new Game(dir);
        // The first run ends at world time 3000, with Carol's invite made near time 0 and Dave's
        // at 3000.
        game.play("join Alice op", "join Bob", "join Carol", "join Dave", "Alice /clan create Red", "Alice /clan invite Bob",
                "Bob /clan accept", "Alice /clan invite Carol", "Alice /baz create home 20 Дом", "Alice /baz link home Red",
                "tick 3000", "Alice /clan invite Dave");
        // The second run reads the same folder. Carol's invite is about 3000 ticks old and still
        // under the 3600 limit, so she joins. Dave's invite reaches 3600 ticks after "tick 3600".
        // "Zed" and "tick x" check the console's error lines.
        String out = game.play("join Alice op", "Alice /baz list", "Alice /clan info", "client", "Zed /clan info",
                "tick x", "join Carol", "Carol /clan accept", "join Dave", "tick 3600", "Dave /clan accept");
        has(out, "? no player Zed online", "? not a number: x",
                "- home @ minecraft:overworld 0, 64, 0 r=20 cp=0, 64, 0 — клан \"Red\"", "§7- §fBob§7 [участник]",
                "[client] clan \"Red\" #b237ed members [Alice, Bob]", "[Carol] Вы вступили в клан «Red».");
        // The world's time went on from 3000, so Dave's invite has lapsed.
        has(after(out, "Dave /clan accept"), "[Dave] §cНет активных заявок или приглашений.");
    }

    @Test
    void clientGetsBasesAndClanOnJoinAndMatePositionsEvery20Ticks() throws Exception {
        // Alice quits and rejoins so the bases and clan arrive on join. Her first "client" shows
        // no mate positions. Only after 19 + 1 = 20 ticks does Bob appear with his position and 13
        // health. The map view prints the hover label of the free base.
        String out = new Game(dir).play("join Alice op", "join Bob", "Alice /clan create Red", "Alice /clan invite Bob",
                "Bob /clan accept", "Alice /baz create home 20 Дом", "quit Alice", "join Alice", "client",
                "map overworld 0 0 1 160 120", "Bob at 5 64 -7", "Bob hp 13", "tick 19", "client", "tick 1", "client");
        has(after(out, "client"), "[client] clan \"Red\" #b237ed members [Alice, Bob]", "[client] mates []");
        has(after(out, "map overworld 0 0 1 160 120"), "text \"Дом — свободна\"");
        has(afterLast(out, "client"), "[client] mates [Bob minecraft:overworld 5 -7 ♥13.0]");
    }
}
