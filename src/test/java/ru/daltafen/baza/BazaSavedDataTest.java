/*
 * Exercises the stored base list without a running game: creation with unique ids, the
 * one-base-per-clan check, clan renames and bulk release, the capture area around a base, and
 * loading a saved entry, both full and with most keys missing.
 */
package ru.daltafen.baza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;

import org.junit.jupiter.api.Test;

class BazaSavedDataTest {
    private static BazaEntry base(String name, String owner) {
        // Each test base has radius 10 at 0, 64, 0 with no capture point. Its display name is
        // padded with spaces, which loading later trims.
        return new BazaEntry(name, "  " + name + "  ", class_1937.field_25179, new class_2338(0, 64, 0), 10, null, owner);
    }

    @Test
    void oneBasePerClanRenameAndRelease() {
        BazaSavedData data = new BazaSavedData();
        data.create(base("a", " Red "));
        data.create(base("b", ""));
        // Reusing id "a" is refused even with a different owner.
        assertFalse(data.create(base("a", null)));
        assertFalse(data.clanOwnsAnotherBase("Red", "a"));
        // Owner names match after trimming, so " Red " owning "a" counts as Red owning a base
        // other than "b".
        assertTrue(data.clanOwnsAnotherBase(" Red ", "b"));
        data.renameOwnerClanEverywhere("Red", "Reds");
        assertEquals("Reds", data.get("a").get().ownerClan());
        // The first release frees the one owned base and the second finds none.
        assertEquals(1, data.releaseAllCapturedBases());
        assertEquals(0, data.releaseAllCapturedBases());
    }

    @Test
    void captureAreaIsCubeAndEntryLoadsWithDefaults() {
        BazaEntry e = base("a", null);
        // The capture area is a cube of 10 blocks around the point: 10 74 -10 is inside, while 11
        // on X or 75 on Y is outside.
        assertTrue(e.inCaptureSquare(new class_2338(10, 74, -10)));
        assertFalse(e.inCaptureSquare(new class_2338(11, 64, 0)));
        assertFalse(e.inCaptureSquare(new class_2338(0, 75, 0)));
        class_2487 tag = e.save();
        tag.method_10582("OwnerClan", "Red");
        BazaEntry loaded = BazaEntry.load(tag);
        assertEquals("a", loaded.displayName());
        assertEquals(new class_2338(0, 64, 0), loaded.capturePoint());
        assertEquals("Red", loaded.ownerClan());
        class_2487 bare = new class_2487();
        bare.method_10582("Name", "x");
        bare.method_10582("Dimension", "minecraft:the_nether");
        bare.method_10569("X", 5);
        BazaEntry minimal = BazaEntry.load(bare);
        assertEquals("x", minimal.displayName());
        // Missing Y and Z load as 0, and a missing capture point falls back to the centre 5, 0, 0.
        assertEquals(new class_2338(5, 0, 0), minimal.capturePoint());
        assertEquals(class_1937.field_25180, minimal.dimension());
        assertNull(minimal.ownerClan());
    }
}
