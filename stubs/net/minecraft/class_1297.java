// Stand-in for Minecraft's Entity: a UUID, a position in a world and the glowing flag (mixin target).
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public abstract class class_1297 {
    private final UUID uuid;
    public class_1937 world;
    public double x;
    public double y;
    public double z;
    public boolean glowing;

    protected class_1297(UUID uuid, class_1937 world) {
        this.uuid = uuid;
        this.world = world;
    }

    public UUID method_5667() {
        return uuid;
    }

    public class_2338 method_24515() {
        return class_2338.method_49637(x, y, z);
    }

    public class_1937 method_37908() {
        return world;
    }

    public MinecraftServer method_5682() {
        return world == null ? null : world.method_8503();
    }

    public boolean method_5687(int level) {
        return false;
    }

    /** The game's own answer: the glowing flag. */
    public boolean method_5851() {
        return glowing;
    }

    public void method_43496(class_2561 message) {
    }

    public double method_5649(double px, double py, double pz) {
        double dx = x - px;
        double dy = y - py;
        double dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }
}
