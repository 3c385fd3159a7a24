// Stand-in for Minecraft's LivingEntityRenderer: whether a name tag is drawn (mixin target). The game's own
// rule here: not for the camera's own player, and only within 64 blocks.
package net.minecraft;

public class class_922<T extends class_1309> {
    public boolean method_4055(T entity) {
        class_310 mc = class_310.method_1551();
        return entity != mc.field_1724 && mc.method_1561().method_23168(entity) < 64 * 64;
    }
}
