// Stand-in for Minecraft's Block (yarn): an id, its tags and one default state; looked up by id.
package net.minecraft;

import java.lang.invoke.MethodHandles;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class class_2248 {
    private static final Map<class_2960, class_2248> BY_ID = new HashMap<>();
    private final class_2960 id;
    private final List<class_6862<class_2248>> tags;
    private final class_2680 defaultState = new class_2680(this);

    public class_2248(String id, List<class_6862<class_2248>> tags) {
        this.id = new class_2960(id);
        this.tags = List.copyOf(tags);
        if (BY_ID.putIfAbsent(this.id, this) != null) throw new IllegalStateException("Duplicate block " + id);
    }

    /** getDefaultState */
    public class_2680 method_9564() { return defaultState; }

    public List<class_6862<class_2248>> tags() { return tags; }

    /** "lever" or "minecraft:lever"; null if unknown. */
    public static class_2248 byId(String id) {
        try {
            MethodHandles.lookup().ensureInitialized(class_2246.class); // registers the vanilla blocks
            return BY_ID.get(new class_2960(id));
        } catch (IllegalAccessException | IllegalArgumentException e) {
            return null;
        }
    }

    @Override public String toString() { return id.toString(); }
}
