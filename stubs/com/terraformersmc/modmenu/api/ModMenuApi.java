// Stand-in for ModMenu's ModMenuApi: the "modmenu" entry point that may offer a settings screen.
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    default ConfigScreenFactory<?> getModConfigScreenFactory() {
        return parent -> null;
    }
}
