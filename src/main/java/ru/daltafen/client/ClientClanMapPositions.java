/*
 * Holds the latest server-sent clan-mate map positions as a single immutable snapshot that is
 * replaced wholesale.
 */
package ru.daltafen.client;

import java.util.List;

/**
 * Позиции участников своего клана, присланные сервером.
 */
public final class ClientClanMapPositions {
    private static volatile List<ClanMateMapEntry> entries = List.of();

    private ClientClanMapPositions() {
    }

    public static void set(List<ClanMateMapEntry> list) {
        // The copied immutable list is swapped in through the volatile field, so readers iterate
        // it without locks; null becomes an empty list.
        entries = list == null ? List.of() : List.copyOf(list);
    }

    public static List<ClanMateMapEntry> get() {
        return entries;
    }
}
