/*
 * Keeps the last HP per clan mate received with the map entries, which the HUD uses when that
 * player's entity is not loaded.
 */
package ru.daltafen.client;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * HP клан-мейтов, присланное сервером вместе с позициями на карте.
 */
public final class ClientClanMateServerHealth {

    private static final Map<UUID, Float> BY_ID = new ConcurrentHashMap<>();

    private ClientClanMateServerHealth() {
    }

    /**
     * Replaces the whole map: mates missing from the new list lose their value, and a null list
     * just empties it. For a duplicated id the later entry's health wins.
     */
    public static void updateFromClanMateEntries(List<ClanMateMapEntry> entries) {
        BY_ID.clear();
        if (entries == null) return;
        for (ClanMateMapEntry entry : entries) {
            BY_ID.put(entry.playerId(), entry.health());
        }
    }

    /**
     * Returns null for a null or unknown id, which the HUD shows as a dash.
     */
    public static Float get(UUID id) {
        return id == null ? null : BY_ID.get(id);
    }
}
