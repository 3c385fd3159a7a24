package ru.daltafen.client;

import java.util.Collection;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Состояние собственного клана игрока на клиенте.
 */
public final class ClientClanState {
    /**
     * Volatile fields and concurrent collections let set() and the readers run on different
     * threads without locking.
     */
    private static volatile String myClanName = "";
    /** Дефолтный цвет клана. */
    private static volatile int myClanRgb = 0x9897AF;
    private static final Set<UUID> clanMemberIds = ConcurrentHashMap.newKeySet();
    private static final Map<UUID, String> memberNames = new ConcurrentHashMap<>();

    private ClientClanState() {}

    /** Обновить состояние клана. Пустое {@code clanName} = игрок без клана. */
    public static void set(String clanName, int rgb, Collection<UUID> memberIds, Map<UUID, String> namesById) {
        myClanName = clanName == null ? "" : clanName.trim();
        // Masks off any alpha byte: 0xFF123456 becomes 0x123456.
        myClanRgb = rgb & 0xFFFFFF;
        // Clears first so members of a previous clan do not linger. With an empty name, both
        // collections stay empty.
        clanMemberIds.clear();
        memberNames.clear();
        if (!myClanName.isEmpty() && memberIds != null) {
            clanMemberIds.addAll(memberIds);
            if (namesById != null) {
                for (UUID id : memberIds) {
                    String name = namesById.get(id);
                    // Blank names are skipped, so syncedMemberName returns "" and the HUD leaves
                    // that member out. Names are kept only for listed ids.
                    if (name != null && !name.isBlank()) {
                        memberNames.put(id, name);
                    }
                }
            }
        }
    }

    /** Имя своего клана или пустая строка, если игрок без клана. */
    public static String myClanName() {
        return myClanName;
    }

    /** Цвет своего клана RGB 0xRRGGBB (0x9897AF по умолчанию). */
    public static int myClanRgb() {
        return myClanRgb;
    }

    /** Состоит ли {@code id} в нашем клане на клиенте. */
    public static boolean isClanMate(UUID id) {
        // Also requires a clan name, so nobody counts as a mate while the player has no clan.
        return id != null && !myClanName.isEmpty() && clanMemberIds.contains(id);
    }

    /** Ник участника клана из последней синхронизации (для оффлайн-головы в HUD). */
    public static String syncedMemberName(UUID id) {
        return id == null ? "" : memberNames.getOrDefault(id, "");
    }

    /** Все участники своего клана последней синхронизации (online + оффлайн). */
    public static Set<UUID> clanMemberUuids() {
        // Returns an immutable snapshot; callers cannot change the live set.
        return Set.copyOf(clanMemberIds);
    }

    /** Сбросить до дефолтного состояния без клана. */
    public static void clear() {
        myClanName = "";
        myClanRgb = 0x9897AF;
        clanMemberIds.clear();
        memberNames.clear();
    }
}
