/*
 * Checks the clan store's rules through its public calls: the size cap, who takes over when
 * members leave, when invites and join requests lapse, and what a rename carries along. Every test
 * builds its store with red, which founds Red and brings each member in through an invite made at
 * tick 0 and accepted at tick 1.
 */
package ru.daltafen.clan;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ClanSavedDataTest {
    /**
     * These differ only in their low bits, so they sort A before B before C and so on; the
     * succession test relies on that order.
     */
    private static final UUID A = new UUID(0, 1);
    private static final UUID B = new UUID(0, 2);
    private static final UUID C = new UUID(0, 3);
    private static final UUID D = new UUID(0, 4);
    private static final UUID E = new UUID(0, 5);
    private static final UUID F = new UUID(0, 6);

    private static ClanSavedData red(UUID leader, UUID... members) {
        ClanSavedData data = new ClanSavedData();
        data.createClan("Red", leader);
        for (UUID m : members) {
            data.addInvite("Red", m, 0);
            assertEquals(Optional.of("Red"), data.acceptLatestInvite(m, 1));
        }
        return data;
    }

    @Test
    void fullClanRefusesJoiningAndKeepsTheInvitePending() {
        // Five members fill the clan. Neither F's invite nor F's join request lets F in, and the
        // refused invite is not used up.
        ClanSavedData data = red(A, B, C, D, E);
        data.addInvite("Red", F, 0);
        data.addJoinRequest("Red", F, 0);
        assertTrue(data.acceptLatestInvite(F, 1).isEmpty());
        assertTrue(data.acceptLatestJoinRequest("Red", 1).isEmpty());
        assertTrue(data.latestInviteForTarget(F, 1).isPresent());
        assertEquals(5, data.getClan("Red").get().memberCount());
        assertNull(data.clanNameForPlayer(F));
    }

    @Test
    void leaderSuccessionTakesManagersThenMembersByUuidAndLastOneRemovesClan() {
        // Members join in the order C, B, D, so B rather than C succeeding D shows that UUID
        // order, not join order, decides among plain members.
        ClanSavedData data = red(A, C, B, D);
        Clan clan = data.getClan("Red").get();
        data.addManager(clan, D);
        data.addInvite("Red", F, 0);
        data.leaveClan(A);
        assertEquals(ClanRole.LEADER, clan.getRole(D));
        data.leaveClan(D);
        assertEquals(ClanRole.LEADER, clan.getRole(B));
        assertEquals(ClanRole.MEMBER, clan.getRole(C));
        data.leaveClan(B);
        data.leaveClan(C);
        assertTrue(data.getClan("Red").isEmpty());
        assertTrue(data.latestInviteForTarget(F, 1).isEmpty());
        assertFalse(data.leaveClan(C));
    }

    @Test
    void pendingEntriesLapseAtTheirExpiryTickAndTheNewestCounts() {
        ClanSavedData data = red(A);
        data.createClan("Blue", B);
        data.addInvite("Red", F, 100);
        data.addInvite("Blue", F, 200);
        // Invites lapse 3600 ticks after they are made. At 3799 only Blue's, made at 200, is left
        // and counts as newest; at 3800 it is gone as well.
        assertEquals("Blue", data.latestInviteForTarget(F, 3799).get().clanName());
        assertTrue(data.latestInviteForTarget(F, 3800).isEmpty());
        data.addJoinRequest("Red", E, 0);
        data.addJoinRequest("Red", D, 10);
        assertEquals(D, data.latestJoinRequestToClan("Red", 20).get().playerUuid());
        // E's request from tick 0 expires at 3600 and is removed, while D's is due at 3610 and
        // survives. The query at tick 0 afterwards shows E was dropped from the store, not merely
        // filtered by time.
        data.tickExpire(3605);
        assertEquals(Optional.of(D), data.declineLatestJoinRequest("Red", 3605));
        assertTrue(data.latestJoinRequestToClan("Red", 0).isEmpty());
    }

    @Test
    void renameMovesMembersPendingEntriesAndIndex() {
        ClanSavedData data = red(A, B);
        data.createClan("Blue", C);
        data.addInvite("Red", D, 0);
        data.addJoinRequest("Red", E, 0);
        // A name another clan holds is refused. The rename that succeeds must also carry D's
        // invite and E's join request, which brings the clan to four.
        assertFalse(data.renameClan(data.getClan("Red").get(), "Blue"));
        assertTrue(data.renameClan(data.getClan("Red").get(), "Reds"));
        assertTrue(data.getClan("Red").isEmpty());
        assertEquals("Reds", data.clanNameForPlayer(B));
        assertEquals(List.of("Blue", "Reds"), data.allClans().stream().map(Clan::name).sorted().toList());
        assertEquals(Optional.of("Reds"), data.acceptLatestInvite(D, 1));
        assertEquals(Optional.of(E), data.acceptLatestJoinRequest("Reds", 1));
        assertEquals(4, data.getClan("Reds").get().memberCount());
    }
}
