// Stand-in for Minecraft's BossBarManager: the server's boss bars by id.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public class class_3004 {
    private final Map<class_2960, class_3002> bars = new LinkedHashMap<>();

    public class_3002 method_12970(class_2960 id, class_2561 name) {
        class_3002 bar = new class_3002(id, name);
        bars.put(id, bar);
        return bar;
    }

    public void method_12973(class_3002 bar) {
        for (class_3222 p : new ArrayList<>(bar.viewers())) {
            bar.method_14089(p);
        }
        bars.remove(bar.id());
    }

    public Collection<class_3002> all() {
        return new ArrayList<>(bars.values());
    }
}
