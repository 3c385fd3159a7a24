/*
 * Client entry point that loads the client config at startup, registers client networking, and
 * forwards every HUD render callback to ClanHudOverlay.render.
 */
package ru.daltafen.fabric.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;

import ru.daltafen.baza.BazaNetworking;
import ru.daltafen.client.ClanHudOverlay;
import ru.daltafen.config.ChibiBazaClientConfig;

public final class ChibiBazaFabricClient implements ClientModInitializer {
    @Override
    public void onInitializeClient() {
        // Called only for its side effect: the config file is created or read during startup
        // instead of on first use.
        ChibiBazaClientConfig.getActive();
        BazaNetworking.registerClient();
        HudRenderCallback.EVENT.register((graphics, tickDelta) -> ClanHudOverlay.render(graphics, tickDelta));
    }
}
