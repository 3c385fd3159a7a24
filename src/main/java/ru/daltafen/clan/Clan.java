/*
 * Holds one clan's name, color and an insertion-ordered map from member UUIDs to roles, capped at
 * MAX_MEMBERS. Membership changes go through addMember, removeMember and setRole, while members()
 * hands out an immutable copy. save and load convert the clan to and from a tag with Name, Color
 * and a Members list of Id/Role entries, keeping member order.
 */
package ru.daltafen.clan;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.class_2487;
import net.minecraft.class_2499;

/**
 * Клан: лимит участников {@link #MAX_MEMBERS}.
 */
public final class Clan {

    public static final int MAX_MEMBERS = 5;

    private final String name;
    private ClanColorSetting color;
    /**
     * LinkedHashMap keeps join order, which save writes out and load restores; the public
     * constructor puts the leader first.
     */
    private final Map<UUID, ClanRole> members = new LinkedHashMap<>();

    public Clan(String name, ClanColorSetting color, UUID leaderUuid) {
        this.name = name;
        this.color = color;
        this.members.put(leaderUuid, ClanRole.LEADER);
    }

    private Clan(String name, ClanColorSetting color, Map<UUID, ClanRole> members) {
        this.name = name;
        this.color = color;
        this.members.putAll(members);
    }

    public String name() {
        return name;
    }

    public ClanColorSetting color() {
        return color;
    }

    public void setColor(ClanColorSetting color) {
        this.color = color;
    }

    public Map<UUID, ClanRole> members() {
        return Map.copyOf(members);
    }

    public int memberCount() {
        return members.size();
    }

    public ClanRole getRole(UUID uuid) {
        return members.get(uuid);
    }

    public boolean contains(UUID uuid) {
        return members.containsKey(uuid);
    }

    public boolean addMember(UUID uuid, ClanRole role) {
        // The size check runs before the duplicate check, so re-adding an existing member of a
        // full clan also returns false.
        if (members.size() >= MAX_MEMBERS) {
            return false;
        }
        if (members.containsKey(uuid)) {
            return false;
        }
        members.put(uuid, role);
        return true;
    }

    public void removeMember(UUID uuid) {
        members.remove(uuid);
    }

    public void setRole(UUID uuid, ClanRole role) {
        // Unknown UUIDs are ignored rather than added, so setRole cannot grow the clan past the
        // cap.
        if (members.containsKey(uuid)) {
            members.put(uuid, role);
        }
    }

    /** Копия с новым именем (сохраняет состав). */
    public Clan withName(String newName) {
        // The member map is copied, so later changes to either clan do not reach the other.
        return new Clan(newName, this.color, new LinkedHashMap<>(members));
    }

    /**
     * Следующий лидер при уходе лидера: приоритет менеджеры, затем участники, оба списка по UUID.
     */
    public UUID pickSuccessorLeader() {
        // The current LEADER matches neither branch and is skipped. Both lists sort by UUID
        // natural order, not join order, and null is returned when nobody else is left.
        List<UUID> managers = new ArrayList<>();
        List<UUID> plain = new ArrayList<>();
        for (Map.Entry<UUID, ClanRole> e : members.entrySet()) {
            if (e.getValue() == ClanRole.MANAGER) {
                managers.add(e.getKey());
            } else if (e.getValue() == ClanRole.MEMBER) {
                plain.add(e.getKey());
            }
        }
        managers.sort(Comparator.naturalOrder());
        plain.sort(Comparator.naturalOrder());
        if (!managers.isEmpty()) {
            return managers.get(0);
        }
        if (!plain.isEmpty()) {
            return plain.get(0);
        }
        return null;
    }

    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_10582("Name", name);
        tag.method_10582("Color", color.id());
        class_2499 list = new class_2499();
        for (Map.Entry<UUID, ClanRole> e : members.entrySet()) {
            class_2487 m = new class_2487();
            m.method_25927("Id", e.getKey());
            m.method_10582("Role", e.getValue().name());
            list.add(m);
        }
        tag.method_10566("Members", list);
        return tag;
    }

    public static Clan load(class_2487 tag) {
        String name = tag.method_10558("Name");
        ClanColorSetting color = ClanColorSetting.fromString(tag.method_10558("Color"));
        Map<UUID, ClanRole> map = new LinkedHashMap<>();
        class_2499 list = tag.method_10554("Members", 10);
        for (int i = 0; i < list.size(); i++) {
            class_2487 m = list.method_10602(i);
            // ClanRole.valueOf throws IllegalArgumentException for an unknown role name, which
            // aborts the whole load.
            map.put(m.method_25926("Id"), ClanRole.valueOf(m.method_10558("Role")));
        }
        return new Clan(name, color, map);
    }
}
