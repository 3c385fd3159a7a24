// Stand-in for Minecraft's EntityRenderDispatcher: the camera is the client's player.
package net.minecraft;

public class class_898 {
    public double method_23168(class_1297 entity) {
        class_746 camera = class_310.method_1551().field_1724;
        return entity.method_5649(camera.x, camera.y, camera.z);
    }
}
