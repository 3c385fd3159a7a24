// Stand-in for Minecraft's MutableText (yarn): literal content, a style and appended siblings.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_5250 implements class_2561 {
    private final String content;
    private class_2583 style = class_2583.field_24360;
    private final List<class_2561> siblings = new ArrayList<>();

    public class_5250(String content) { this.content = content; }

    /** append */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** formatted: sets the colour. */
    public class_5250 method_27692(class_124 f) {
        style = style.method_10977(f);
        return this;
    }

    /** fillStyle: fields unset in this text's style are taken from the given style. */
    public class_5250 method_27696(class_2583 fill) {
        style = style.withParent(fill);
        return this;
    }

    @Override public String content() { return content; }

    @Override public class_2583 style() { return style; }

    @Override public List<class_2561> siblings() { return List.copyOf(siblings); }

    /** Console form: "§" + code before each coloured component, clickable ones in brackets. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        render(this, sb);
        return sb.toString();
    }

    private static void render(class_2561 t, StringBuilder sb) {
        class_2583 s = t.style();
        if (s.color() != null) sb.append('§').append(s.color().code());
        sb.append(s.clickEvent() != null ? "[" + t.content() + "]" : t.content());
        for (class_2561 c : t.siblings()) render(c, sb);
    }
}
