// Stand-in for Minecraft's BossBar: name, colour, style and fill.
package net.minecraft;

public abstract class class_1259 {
    protected class_2561 name;
    protected class_1260 color = class_1260.field_5786;
    protected class_1261 style = class_1261.field_5795;
    protected float percent = 1f;

    /**
     * Minecraft's BossBar constructor also takes a UUID, colour and style; here colour starts as
     * white and style as field_5795.
     */
    protected class_1259(class_2561 name) {
        this.name = name;
    }

    public void method_5408(float percent) {
        this.percent = percent;
    }

    public void method_5409(class_1261 style) {
        this.style = style;
    }

    public void method_5413(class_2561 name) {
        this.name = name;
    }

    public void method_5416(class_1260 color) {
        this.color = color;
    }

    @Override
    public String toString() {
        return "\"" + name + "\" " + color.name + " " + Math.round(percent * 100) + "%";
    }

    public enum class_1260 {
        field_5788("pink"), field_5780("blue"), field_5784("red"), field_5785("green"),
        field_5782("yellow"), field_5783("purple"), field_5786("white");

        final String name;

        class_1260(String name) {
            this.name = name;
        }
    }

    public enum class_1261 {
        field_5795
    }
}
