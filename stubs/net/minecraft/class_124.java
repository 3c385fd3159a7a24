// Stand-in for Minecraft's Formatting (yarn): chat colours with their § code chars.
package net.minecraft;

public enum class_124 {
    field_1065('6'), // GOLD
    field_1080('7'), // GRAY
    field_1078('9'), // BLUE
    field_1060('a'), // GREEN
    field_1061('c'), // RED
    field_1076('d'), // LIGHT_PURPLE
    field_1054('e'), // YELLOW
    field_1068('f'), // WHITE
    field_1070('r'); // RESET

    private final char code;

    class_124(char code) {
        this.code = code;
    }

    public char code() { return code; }

    /** "§" + code, as printed in console text. */
    @Override public String toString() { return "§" + code; }
}
