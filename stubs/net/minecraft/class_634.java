// Stand-in for Minecraft's ClientPlayNetworkHandler: the tab list of online players.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class class_634 {
    private final Map<UUID, class_640> entries = new LinkedHashMap<>();

    public Collection<class_640> method_2880() {
        return new ArrayList<>(entries.values());
    }

    public class_640 method_2871(UUID id) {
        return entries.get(id);
    }

    /**
     * Copies the server's list directly; the game updates entries from player-list packets.
     */
    void sync(List<class_3222> online) {
        entries.keySet().removeIf(id -> online.stream().noneMatch(p -> p.method_5667().equals(id)));
        for (class_3222 p : online) {
            entries.computeIfAbsent(p.method_5667(), id -> new class_640(p.method_7334()));
        }
    }
}
