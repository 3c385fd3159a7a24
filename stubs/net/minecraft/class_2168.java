// Stand-in for Minecraft's ServerCommandSource: who runs a command (a player or the server console),
// where, with which op level; feedback and errors go back to them.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 implements class_2172 {
    private final class_1297 entity;
    private final class_3218 world;
    private final MinecraftServer server;
    private final int level;

    public class_2168(class_1297 entity, class_3218 world, MinecraftServer server, int level) {
        this.entity = entity;
        this.world = world;
        this.server = server;
        this.level = level;
    }

    private void send(class_2561 message) {
        if (entity != null) {
            entity.method_43496(message);
        } else {
            server.method_43496(message);
        }
    }

    /**
     * The broadcast flag is ignored here; when it is true, the game also relays the feedback to
     * online operators.
     */
    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        send(feedback.get());
    }

    public void method_9213(class_2561 message) {
        send(class_2561.method_43473().method_10852(message).method_27692(class_124.field_1061));
    }

    public class_3218 method_9225() {
        return world;
    }

    public class_1297 method_9228() {
        return entity;
    }

    @Override
    public boolean method_9259(int level) {
        return this.level >= level;
    }

    @Override
    public Collection<String> method_9262() {
        List<String> names = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) {
            names.add(p.method_7334().getName());
        }
        return names;
    }
}
