// Stand-in for Minecraft's PlayerSkinTexture: a skin loaded from its cache file (fallback: a resource).
package net.minecraft;

import java.io.File;

public class class_1046 extends class_1049 {
    private final File cacheFile;

    public class_1046(File cacheFile, String url, class_2960 fallbackSkin, boolean convertLegacy, Runnable callback) {
        super(fallbackSkin);
        this.cacheFile = cacheFile;
        if (cacheFile != null && cacheFile.isFile()) {
            callback.run();
        }
    }

    @Override
    public String toString() {
        return "skin file " + cacheFile;
    }
}
