// Stand-in for Minecraft's DustParticleEffect: coloured dust of a size.
package net.minecraft;

import java.util.Locale;

import org.joml.Vector3f;

/**
 * Keeps the scale as given, while Minecraft's dust effect clamps it to the range 0.01 to 4.
 */
public class class_2390 implements class_2394 {
    private final Vector3f color;
    private final float scale;

    public class_2390(Vector3f color, float scale) {
        this.color = color;
        this.scale = scale;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "dust %.2f %.2f %.2f %.1f", color.x, color.y, color.z, scale);
    }
}
