package ru.daltafen.baza.fabric;

import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1297;
import net.minecraft.class_3222;

/** Обход защиты: право {@code chibi_baza.bypass} через fabric-permissions-api (по умолчанию — уровень OP 2+), иначе уровень OP 2+. */
public final class BazaUseBypassImpl {
    private BazaUseBypassImpl() {
    }

    public static boolean hasBypass(class_3222 player) {
        if (FabricLoader.getInstance().isModLoaded("fabric-permissions-api-v0")) {
            try {
                // Reflection lets this run without the permissions library on the classpath.
                Class<?> permissions = Class.forName("me.lucko.fabric.api.permissions.v0.Permissions");
                // OP level 2 is the answer used when the permission is not set.
                boolean defaultLevel = player.method_5687(2);
                Object result = permissions.getMethod("check", class_1297.class, String.class, boolean.class)
                    .invoke(null, player, "chibi_baza.bypass", defaultLevel);
                // Any non-Boolean result counts as denied.
                return result instanceof Boolean allowed && allowed;
            } catch (Throwable ignored) {
                // Несовместимый permissions API — проверка уровня OP ниже
            }
        }
        // Used when the library is absent or the reflective call fails.
        return player.method_5687(2);
    }
}
