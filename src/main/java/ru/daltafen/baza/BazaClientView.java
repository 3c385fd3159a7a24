/*
 * Builds the per-base record sent to clients from a BazaEntry. The dimension becomes its id string
 * and the center becomes three ints. The color is a default for free bases, the owner clan's
 * 24-bit rgb when that clan exists in the clan data of the method_30002 level, and a separate
 * fallback when it does not.
 */
package ru.daltafen.baza;

import net.minecraft.class_1937;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import ru.daltafen.clan.Clan;
import ru.daltafen.clan.ClanSavedData;

/** DTO для отправки клиенту. */
public record BazaClientView(
        String name,
        String displayName,
        String dimensionId,
        int x,
        int y,
        int z,
        int radius,
        String ownerClan,
        int ownerRgb
) {
    public static BazaClientView fromEntry(MinecraftServer server, BazaEntry e) {
        String clan = e.ownerClan();
        // Used for bases with no owner or when the server is null; 0x00EB4035 below covers an
        // owner name that has no matching clan.
        int rgb = 0x009897AF;
        if (clan != null && !clan.isEmpty() && server != null) {
            // Masking with 0xFFFFFF keeps only the low 24 bits, so 0xFF123456 becomes 0x123456.
            rgb = ClanSavedData.get(server.method_30002())
                    .getClan(clan)
                    .map(Clan::color)
                    .map(c -> c.rgb() & 0xFFFFFF)
                    .orElse(0x00EB4035);
        }
        return new BazaClientView(
                e.name(),
                e.displayName(),
                e.dimension().method_29177().toString(),
                e.center().method_10263(),
                e.center().method_10264(),
                e.center().method_10260(),
                e.radius(),
                clan == null ? "" : clan,
                rgb
        );
    }

    public boolean hasOwnerClan() {
        return ownerClan != null && !ownerClan.isEmpty();
    }

    /**
     * The comparison is by id string, because the record holds only dimensionId and not the key
     * itself.
     */
    public boolean matchesDimension(class_5321<class_1937> dim) {
        return dim.method_29177().toString().equals(dimensionId);
    }
}
