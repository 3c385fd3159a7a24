// Stand-in for Minecraft's DrawContext: no pixels; each draw call is printed as one line with its
// position, size and colour (and the shader tint when it is not plain white).
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.Locale;

public class class_332 {
    private static void draw(String what) {
        float[] c = RenderSystem.getShaderColor();
        boolean white = c[0] == 1f && c[1] == 1f && c[2] == 1f && c[3] == 1f;
        System.out.println("[draw] " + what + (white ? "" : String.format(Locale.ROOT, " tint %.2f %.2f %.2f %.2f", c[0], c[1], c[2], c[3])));
    }

    public int method_51433(class_327 renderer, String text, int x, int y, int color, boolean shadow) {
        draw(String.format("text \"%s\" at %d,%d #%08X%s", text, x, y, color, shadow ? " shadow" : ""));
        return x + renderer.method_1727(text);
    }

    /**
     * Centres on the width of text.toString(), which for class_5250 carries § codes and bracketed
     * click text; the game measures the styled text itself.
     */
    public void method_27534(class_327 renderer, class_2561 text, int centerX, int y, int color) {
        String s = text.toString();
        method_51433(renderer, s, centerX - renderer.method_1727(s) / 2, y, color, true);
    }

    public void method_25293(class_2960 texture, int x, int y, int width, int height, float u, float v,
            int regionWidth, int regionHeight, int textureWidth, int textureHeight) {
        draw(String.format(Locale.ROOT, "texture %s at %d,%d size %dx%d uv %.0f,%.0f region %dx%d of %dx%d",
                texture, x, y, width, height, u, v, regionWidth, regionHeight, textureWidth, textureHeight));
    }

    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        draw(String.format("fill %d,%d..%d,%d #%08X", x1, y1, x2, y2, color));
    }

    public void method_51422(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }
}
