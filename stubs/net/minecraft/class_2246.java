// Stand-in for Minecraft's Blocks (yarn): the vanilla blocks the mod and the stand-in game use.
package net.minecraft;

import java.util.List;

/**
 * Holds only these few blocks, each button with a single tag and the others with none, while
 * Minecraft's Blocks holds hundreds of blocks that carry more tags, stone among them.
 */
public final class class_2246 {
    public static final class_2248 field_10124 = new class_2248("air", List.of());
    public static final class_2248 field_10340 = new class_2248("stone", List.of());
    public static final class_2248 field_10363 = new class_2248("lever", List.of());
    public static final class_2248 field_10494 = button("stone_button");
    public static final class_2248 field_10057 = button("oak_button");
    public static final class_2248 field_10066 = button("spruce_button");
    public static final class_2248 field_10417 = button("birch_button");
    public static final class_2248 field_10553 = button("jungle_button");
    public static final class_2248 field_10278 = button("acacia_button");
    public static final class_2248 field_42743 = button("cherry_button");
    public static final class_2248 field_10493 = button("dark_oak_button");
    public static final class_2248 field_37559 = button("mangrove_button");
    public static final class_2248 field_40286 = button("bamboo_button");
    public static final class_2248 field_22100 = button("crimson_button");
    public static final class_2248 field_22101 = button("warped_button");
    public static final class_2248 field_23864 = button("polished_blackstone_button");

    private static class_2248 button(String id) {
        return new class_2248(id, List.of(class_3481.field_15493));
    }
}
