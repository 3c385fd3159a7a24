// Stand-in for brigadier's StringReader: an input string with a cursor, read word by word.
package com.mojang.brigadier;

public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string, int cursor) {
        this.string = string;
        this.cursor = cursor;
    }

    public int getCursor() { return cursor; }
    public void setCursor(int cursor) { this.cursor = cursor; }
    public boolean canRead() { return cursor < string.length(); }
    public char peek() { return string.charAt(cursor); }
    public void skip() { cursor++; }

    /** Reads up to the next space or the end; may return "". */
    public String readWord() {
        int end = string.indexOf(' ', cursor);
        return readTo(end < 0 ? string.length() : end);
    }

    public String readRemaining() { return readTo(string.length()); }

    private String readTo(int end) {
        String s = string.substring(cursor, end);
        cursor = end;
        return s;
    }
}
