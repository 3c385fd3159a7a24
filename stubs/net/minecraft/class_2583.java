// Stand-in for Minecraft's Style (yarn): immutable colour, underline and click event of a text.
package net.minecraft;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null);
    private final class_124 color;
    private final Boolean underline;
    private final class_2558 clickEvent;

    private class_2583(class_124 color, Boolean underline, class_2558 clickEvent) {
        this.color = color;
        this.underline = underline;
        this.clickEvent = clickEvent;
    }

    /** withClickEvent */
    public class_2583 method_10958(class_2558 e) { return new class_2583(color, underline, e); }

    /** withColor */
    public class_2583 method_10977(class_124 c) { return new class_2583(c, underline, clickEvent); }

    /** withUnderline */
    public class_2583 method_30938(Boolean u) { return new class_2583(color, u, clickEvent); }

    /** Fields unset (null) here are taken from parent. */
    public class_2583 withParent(class_2583 p) {
        return new class_2583(color != null ? color : p.color, underline != null ? underline : p.underline,
                clickEvent != null ? clickEvent : p.clickEvent);
    }

    public class_124 color() { return color; }

    public Boolean underline() { return underline; }

    public class_2558 clickEvent() { return clickEvent; }

    @Override
    public String toString() { return "Style{color=" + (color == null ? null : color.code()) + ", underline=" + underline + ", clickEvent=" + clickEvent + "}"; }
}
