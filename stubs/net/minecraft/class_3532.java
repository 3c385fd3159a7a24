// Stand-in for Minecraft's MathHelper (yarn): floor.
package net.minecraft;

public final class class_3532 {
    /** floor */
    public static int method_15375(float value) {
        int i = (int) value;
        return value < i ? i - 1 : i;
    }
}
