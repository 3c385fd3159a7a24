// Stand-in for Minecraft's ClientWorld: the players the client sees in its dimension.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_638 extends class_1937 {
    public final List<class_742> players = new ArrayList<>();

    public class_638(class_5321<class_1937> key) {
        super(key);
    }

    @Override
    public List<class_742> method_18456() {
        return players;
    }
}
