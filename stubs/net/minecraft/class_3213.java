// Stand-in for Minecraft's ServerBossBar: the players who see it; each one is told when it appears or goes.
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class class_3213 extends class_1259 {
    private final Set<class_3222> viewers = new LinkedHashSet<>();

    public class_3213(class_2561 name) {
        super(name);
    }

    public void method_14088(class_3222 player) {
        if (viewers.add(player)) {
            System.out.println("[" + player.method_7334().getName() + "] (boss bar shown) " + this);
        }
    }

    public void method_14089(class_3222 player) {
        if (viewers.remove(player)) {
            System.out.println("[" + player.method_7334().getName() + "] (boss bar hidden) \"" + name + "\"");
        }
    }

    public List<class_3222> viewers() {
        return new ArrayList<>(viewers);
    }
}
