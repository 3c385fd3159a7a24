// Stand-in for Minecraft's TagKey (yarn): a tag id inside a registry.
package net.minecraft;

public record class_6862<T>(class_5321<? extends class_2378<T>> registry, class_2960 id) {
    @Override public String toString() { return "TagKey[" + registry.method_29177() + " / " + id + "]"; }
}
