/*
 * Gives ModMenu a factory that builds ChibiBazaConfigScreen around whatever parent screen ModMenu
 * passes in.
 */
package ru.daltafen.fabric.client;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

public final class ChibiBazaModMenuIntegration implements ModMenuApi {
    @Override
    public ConfigScreenFactory<?> getModConfigScreenFactory() {
        return ChibiBazaConfigScreen::new;
    }
}
