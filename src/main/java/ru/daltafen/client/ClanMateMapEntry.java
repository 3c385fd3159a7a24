/*
 * A clan mate's map marker data: id, dimension id string, x and z, name and health.
 */
package ru.daltafen.client;

import java.util.UUID;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

/**
 * Позиция участника своего клана для клиентского маркера на карте.
 */
public record ClanMateMapEntry(
        UUID playerId,
        String dimensionId,
        int x,
        int z,
        String name,
        float health
) {
    public boolean matchesDimension(class_5321<class_1937> dim) {
        // Compares the string of the key's `method_29177` with `dimensionId`; a null key never
        // matches.
        return dim != null && dim.method_29177().toString().equals(dimensionId);
    }
}
