// Stand-in for Minecraft's RegistryKey (yarn): a value id inside a registry id.
package net.minecraft;

public record class_5321<T>(class_2960 registry, class_2960 value) {
    /** of: key of value in the given registry. */
    public static <T> class_5321<T> method_29179(class_5321<? extends class_2378<T>> registry, class_2960 value) {
        return new class_5321<>(registry.value, value);
    }

    /** ofRegistry: a registry's own key, inside minecraft:root. */
    public static <T> class_5321<class_2378<T>> method_29180(class_2960 registryId) {
        return new class_5321<>(new class_2960("root"), registryId);
    }

    /** getValue */
    public class_2960 method_29177() { return value; }

    @Override public String toString() { return "ResourceKey[" + registry + " / " + value + "]"; }
}
