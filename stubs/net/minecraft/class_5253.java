// Stand-in for Minecraft's ColorHelper (yarn): ARGB packing.
package net.minecraft;

public final class class_5253 {
    /** ColorHelper.Argb */
    public static class class_5254 {
        /** getArgb: each channel 0..255, packed as 0xAARRGGBB. */
        public static int method_27764(int alpha, int red, int green, int blue) {
            return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | blue & 0xFF;
        }
    }
}
