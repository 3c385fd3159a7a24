// Stand-in for Minecraft's ResourceTexture: a texture read from a resource id.
package net.minecraft;

public class class_1049 extends class_1044 {
    protected final class_2960 location;

    public class_1049(class_2960 location) {
        this.location = location;
    }

    @Override
    public String toString() {
        return "resource " + location;
    }
}
