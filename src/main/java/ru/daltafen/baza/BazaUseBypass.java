package ru.daltafen.baza;

import dev.architectury.injectables.annotations.ExpectPlatform;

import net.minecraft.class_3222;

import ru.daltafen.baza.fabric.BazaUseBypassImpl;

/**
 * Проверка права обхода ограничений баз ({@code chibi_baza.bypass}).
 * Реализация зависит от платформы.
 */
public final class BazaUseBypass {

    /**
     * This is the permission node checked for bypassing base restrictions.
     */
    public static final String PERMISSION_NODE = "chibi_baza.bypass";

    private BazaUseBypass() {}

    /**
     * The platform-specific implementation supplies the result; here the call goes to
     * BazaUseBypassImpl.
     */
    @ExpectPlatform
    @ExpectPlatform.Transformed
    public static boolean hasBypass(class_3222 player) {
        return BazaUseBypassImpl.hasBypass(player);
    }
}
