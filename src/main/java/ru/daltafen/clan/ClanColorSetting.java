/*
 * Lists the clan colors, each pairing a lowercase string id, a boss bar color constant and an ARGB
 * value from which text colors and float channels are derived; fromString maps ids back, falling
 * back to PURPLE.
 */
package ru.daltafen.clan;

import java.util.Locale;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_5251;

/**
 * Цвета клана: боссбар, цвет текста и формат чата.
 */
public enum ClanColorSetting {
    RED("red", class_1259.class_1260.field_5784, 0xFFEB4035),
    GREEN("green", class_1259.class_1260.field_5785, 0xFF48C95F),
    BLUE("blue", class_1259.class_1260.field_5780, 0xFF3C44AA),
    YELLOW("yellow", class_1259.class_1260.field_5782, 0xFFECA00D),
    PURPLE("purple", class_1259.class_1260.field_5783, 0xFFB237ED),
    PINK("pink", class_1259.class_1260.field_5788, 0xFFF38BAA),
    WHITE("white", class_1259.class_1260.field_5786, 0xFFF9F9F9);

    private final String id;
    private final class_1259.class_1260 bossBarColor;
    private final int rgb;

    ClanColorSetting(String id, class_1259.class_1260 bossBarColor, int rgb) {
        this.id = id;
        this.bossBarColor = bossBarColor;
        this.rgb = rgb;
    }

    public class_1259.class_1260 bossBarColor() {
        return bossBarColor;
    }

    public int rgb() {
        // Masks off the alpha byte, so 0xFFEB4035 becomes 0xEB4035.
        return rgb & 0xFFFFFF;
    }

    public float rF() {
        // Channels scale to 0..1: for RED, (0xFFEB4035 >> 16) & 0xFF is 0xEB = 235, and 235/255 ≈
        // 0.92.
        return ((rgb >> 16) & 0xFF) / 255f;
    }

    public float gF() {
        return ((rgb >> 8) & 0xFF) / 255f;
    }

    public float bF() {
        return (rgb & 0xFF) / 255f;
    }

    public class_5251 textColor() {
        return class_5251.method_27717(rgb & 0xFFFFFF);
    }

    public class_124 chatFormatting() {
        return switch (this) {
            case RED -> class_124.field_1061;
            case GREEN -> class_124.field_1060;
            case BLUE -> class_124.field_1078;
            case YELLOW -> class_124.field_1054;
            case PURPLE -> class_124.field_1076;
            // PINK reuses PURPLE's formatting constant, so both render alike in formatted chat.
            case PINK -> class_124.field_1076;
            case WHITE -> class_124.field_1068;
        };
    }

    public static ClanColorSetting fromString(String raw) {
        if (raw == null || raw.isBlank()) {
            return PURPLE;
        }
        // Locale.ROOT keeps lowercasing independent of the default locale, so " Red " matches red;
        // null, blank or unknown input yields PURPLE.
        String key = raw.trim().toLowerCase(Locale.ROOT);
        for (ClanColorSetting c : values()) {
            if (c.id.equals(key)) {
                return c;
            }
        }
        return PURPLE;
    }

    public String id() {
        return id;
    }
}
