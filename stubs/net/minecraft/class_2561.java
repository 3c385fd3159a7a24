// Stand-in for Minecraft's Text (yarn): chat text built from literal components.
package net.minecraft;

import java.util.List;

public interface class_2561 {
    /** literal */
    static class_5250 method_43470(String s) { return new class_5250(s); }

    /** empty */
    static class_5250 method_43473() { return new class_5250(""); }

    String content();

    class_2583 style();

    List<class_2561> siblings();
}
