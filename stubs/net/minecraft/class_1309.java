// Stand-in for Minecraft's LivingEntity: an entity with health.
package net.minecraft;

import java.util.UUID;

public abstract class class_1309 extends class_1297 {
    public float health = 20f;

    protected class_1309(UUID uuid, class_1937 world) {
        super(uuid, world);
    }

    public float method_6032() {
        return health;
    }
}
