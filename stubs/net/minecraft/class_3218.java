// Stand-in for Minecraft's ServerWorld: its players, its saved data and particles (printed).
package net.minecraft;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    private final MinecraftServer server;
    private final class_26 stateManager;
    public final List<class_3222> players = new ArrayList<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> key, File dataDir) {
        super(key);
        this.server = server;
        this.stateManager = new class_26(dataDir);
    }

    @Override
    public List<class_3222> method_18456() {
        return players;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public class_26 method_17983() {
        return stateManager;
    }

    public <T extends class_2394> int method_14199(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        System.out.println(String.format(Locale.ROOT, "[particles] %s x%d at %.1f %.1f %.1f spread %.2f %.2f %.2f in %s",
                particle, count, x, y, z, dx, dy, dz, method_27983().method_29177()));
        // Counts every player in the world, while Minecraft's spawnParticles counts only the
        // players close enough to be sent the particles.
        return players.size();
    }
}
