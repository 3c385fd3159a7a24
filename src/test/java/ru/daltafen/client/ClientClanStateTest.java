/*
 * Checks how the client clan state normalises what it is given: the name is trimmed, only the
 * colour's low 24 bits stay (0xFF123456 gives 0x123456), a blank member name reads back as empty,
 * and an empty clan name leaves no mates even when members are passed.
 */
package ru.daltafen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class ClientClanStateTest {
    @Test
    void clanStateKeepsNamedMatesAndNothingWithoutClan() {
        UUID a = new UUID(0, 1);
        UUID b = new UUID(0, 2);
        ClientClanState.set(" Red ", 0xFF123456, List.of(a, b), Map.of(a, "Alice", b, " "));
        assertEquals("Red", ClientClanState.myClanName());
        assertEquals(0x123456, ClientClanState.myClanRgb());
        assertTrue(ClientClanState.isClanMate(b));
        assertEquals("", ClientClanState.syncedMemberName(b));
        ClientClanState.set("", 0x123456, List.of(a), Map.of(a, "Alice"));
        assertFalse(ClientClanState.isClanMate(a));
        assertEquals(Set.of(), ClientClanState.clanMemberUuids());
    }
}
