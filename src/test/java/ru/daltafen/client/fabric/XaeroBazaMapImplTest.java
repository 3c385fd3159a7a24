/*
 * Checks the world map from a scripted game and calls two of its helpers directly. Green Red owns
 * the overworld base Дом with Bob as a mate, while the nether base Ад has no clan. Each map line
 * draws one dimension, and the printed draw calls show which markers, heads and labels appear and
 * in what order.
 */
package ru.daltafen.client.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.daltafen.Game.after;
import static ru.daltafen.Game.has;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.daltafen.Game;
import ru.daltafen.baza.BazaClientView;

/** The world map: bases and clan mates that reached the client in the server's packets, drawn on GuiMap. */
class XaeroBazaMapImplTest {
    @TempDir
    Path dir;

    @Test
    void mapDrawsBasesOfItsDimensionClanMatesAndHoverLabel() throws Exception {
        String out = new Game(dir).play("join Alice op", "join Bob", "Alice /clan create Red", "Alice /clan modify color green",
                "Alice /clan invite Bob", "Bob /clan accept", "Alice /baz create home 10 Дом", "Alice /baz link home Red",
                "Alice at 10 40 10 the_nether", "Alice /baz create hell 5 Ад", "Alice at 0 64 0 overworld",
                "Bob at 40 64 -20", "tick 20", "map overworld 0 0 2 160 120", "map the_nether 0 0 1 170 130",
                "map overworld 20 0 2 120 120 8");
        String overworld = after(out, "map overworld 0 0 2 160 120");
        // The marker spans 40 px around 160,120, matching radius 10 at scale 2, with Red's green
        // tint. The tint drawn for clanless Ад must not appear here.
        String marker = "[draw] fill 140,100..180,140 #FFFFFFFF tint 0.28 0.79 0.37 0.40\n";
        String label = "[draw] text \"Дом — клан «Red»\" at 168,108 #FFFFFFFF shadow";
        has(overworld, marker, "size 8x8 uv 8,8", "at 236,76 size 8x8 uv 40,8", label);
        assertFalse(overworld.contains("0.60 0.59 0.69"), overworld);
        // Markers and heads come before the player's arrow, the label last.
        int arrow = overworld.indexOf("[draw] fill 158,118..162,122 #FFFFFFFF\n");
        assertTrue(overworld.indexOf(marker) < arrow && overworld.indexOf("at 236,76") < arrow
                && arrow < overworld.indexOf(label), overworld);
        String nether = after(out, "map the_nether 0 0 1 170 130");
        has(nether, "[draw] fill 165,125..175,135 #FFFFFFFF tint 0.60 0.59 0.69 0.40", "text \"Ад — свободна\" at 178,118");
        assertFalse(nether.contains("uv 8,8") || nether.contains("0.28 0.79 0.37"), nether);
        has(after(out, "map overworld 20 0 2 120 120 8"), "fill 117,117..123,123", "at 126,111 size 8x8 uv 8,8",
                "text \"Дом — клан «Red»\" at 128,108");
    }

    @Test
    void hoverRuleIsTheBaseCylinderWithItsEdge() {
        BazaClientView base = new BazaClientView("b", "B", "minecraft:overworld", 10, 64, -10, 5, "", 0);
        // The base is centred at x 10, z −10 with radius 5. Point 13,−6 lies at distance² 9+16=25,
        // exactly on the edge, and counts; 13,−5 gives 9+25=34 and does not.
        assertTrue(XaeroBazaMapImpl.insideBase(base, 13, -6));
        assertFalse(XaeroBazaMapImpl.insideBase(base, 13, -5));
        assertEquals(130, XaeroBazaMapImpl.toScreen(40, 20, 2, 8, 320));
    }
}
