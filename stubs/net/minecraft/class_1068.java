// Stand-in for Minecraft's DefaultSkinHelper: the default skin a UUID gets.
package net.minecraft;

import java.util.UUID;

public final class class_1068 {
    private static final class_2960 STEVE = new class_2960("textures/entity/player/wide/steve.png");
    private static final class_2960 ALEX = new class_2960("textures/entity/player/slim/alex.png");

    private class_1068() {
    }

    public static class_2960 method_4648(UUID id) {
        return (id.hashCode() & 1) == 0 ? STEVE : ALEX;
    }
}
