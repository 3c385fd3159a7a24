// Stand-in for Minecraft's MinecraftClient (the one client of the stand-in game): its player and world
// mirror what the server has, tasks handed to execute() run on the next drain, screens are drawn as
// printed draw calls.
package net.minecraft;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executor;

import net.minecraft.server.MinecraftServer;

public class class_310 implements Executor {
    /**
     * Every screen gets this fixed size, while Minecraft passes the window's scaled width and
     * height.
     */
    public static final int WIDTH = 320;
    public static final int HEIGHT = 240;
    private static class_310 instance;

    public class_746 field_1724;
    public class_638 field_1687;
    public final class_327 field_1772 = new class_327();
    public final File field_1697;
    public class_437 currentScreen;
    private final class_1071 skinProvider = new class_1071();
    private final class_1060 textureManager = new class_1060();
    private final class_898 renderDispatcher = new class_898();
    private final Deque<Runnable> tasks = new ArrayDeque<>();
    private final Map<UUID, class_742> others = new HashMap<>();

    public class_310(File runDirectory) {
        this.field_1697 = runDirectory;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_634 method_1562() {
        return field_1724 == null ? null : field_1724.field_3944;
    }

    public class_1071 method_1582() {
        return skinProvider;
    }

    public class_1060 method_1531() {
        return textureManager;
    }

    public class_898 method_1561() {
        return renderDispatcher;
    }

    /**
     * Does not call removed() on the old screen, and null opens nothing; Minecraft calls removed()
     * and, for null with no world loaded, opens the title screen.
     */
    public void method_1507(class_437 screen) {
        currentScreen = screen;
        if (screen != null) {
            screen.init(this, WIDTH, HEIGHT);
        }
        System.out.println("[client] screen: " + (screen == null ? "none" : screen.field_22785));
    }

    @Override
    public synchronized void execute(Runnable task) {
        // Always queues, while Minecraft's client runs the task at once when execute is called on
        // its own thread and no task is running.
        tasks.add(task);
    }

    /** Runs the queued tasks on the calling ("client") thread. */
    public void runTasks() {
        Runnable task;
        while ((task = poll()) != null) {
            task.run();
        }
    }

    private synchronized Runnable poll() {
        return tasks.poll();
    }

    /** Connects the client as the given player's game. */
    public void connect(class_3222 player) {
        field_1687 = new class_638(player.method_51469().method_27983());
        field_1724 = new class_746(field_1687, player.method_7334(), new class_634());
    }

    /** What the server would send the client: the tab list, its world's players, positions and health. */
    public void syncFromServer(MinecraftServer server) {
        if (field_1724 == null) {
            return;
        }
        class_3222 self = server.method_3760().method_14602(field_1724.method_5667());
        if (self == null) {
            field_1724 = null;
            field_1687 = null;
            return;
        }
        if (!self.method_51469().method_27983().equals(field_1687.method_27983())) {
            field_1687 = new class_638(self.method_51469().method_27983());
            field_1724.world = field_1687;
        }
        field_1724.field_3944.sync(server.method_3760().method_14571());
        field_1687.players.clear();
        for (class_3222 sp : self.method_51469().players) {
            UUID id = sp.method_5667();
            class_742 p = id.equals(field_1724.method_5667()) ? field_1724 : clientPlayer(sp);
            p.x = sp.x;
            p.y = sp.y;
            p.z = sp.z;
            p.health = sp.health;
            p.glowing = sp.glowing;
            field_1687.players.add(p);
        }
    }

    private class_742 clientPlayer(class_3222 sp) {
        class_742 p = others.computeIfAbsent(sp.method_5667(), id -> new class_742(field_1687, sp.method_7334()));
        p.world = field_1687;
        return p;
    }
}
