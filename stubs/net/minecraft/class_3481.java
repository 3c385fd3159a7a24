// Stand-in for Minecraft's BlockTags (yarn): the block tags the mod checks.
package net.minecraft;

public final class class_3481 {
    /** BUTTONS (minecraft:buttons) */
    public static final class_6862<class_2248> field_15493 = new class_6862<>(class_7924.field_41254, new class_2960("buttons"));
}
