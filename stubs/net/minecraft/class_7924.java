// Stand-in for Minecraft's RegistryKeys (yarn): keys of the registries the mod names.
package net.minecraft;

public final class class_7924 {
    /** WORLD (minecraft:dimension) */
    public static final class_5321<class_2378<class_1937>> field_41223 = class_5321.method_29180(new class_2960("dimension"));
    /** BLOCK (minecraft:block) */
    public static final class_5321<class_2378<class_2248>> field_41254 = class_5321.method_29180(new class_2960("block"));
}
