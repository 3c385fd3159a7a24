// Stand-in for Architectury's Platform: loaded mods and the config folder of the game folder.
package dev.architectury.platform;

import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

public final class Platform {
    private Platform() {
    }

    public static boolean isModLoaded(String id) {
        return FabricLoader.getInstance().isModLoaded(id);
    }

    public static Path getConfigFolder() {
        return Path.of("config").toAbsolutePath();
    }
}
