// Stand-in for Minecraft's CommandBossBar: a server boss bar with an id.
package net.minecraft;

public class class_3002 extends class_3213 {
    private final class_2960 id;

    public class_3002(class_2960 id, class_2561 name) {
        super(name);
        this.id = id;
    }

    public class_2960 id() {
        return id;
    }
}
