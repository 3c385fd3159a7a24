/*
 * Fabric entry point that hands all startup work to ChibiBaza.init.
 */
package ru.daltafen.fabric;

import net.fabricmc.api.ModInitializer;

import ru.daltafen.ChibiBaza;

public final class ChibiBazaFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        ChibiBaza.init();
    }
}
