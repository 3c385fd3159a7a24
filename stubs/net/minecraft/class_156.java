// Stand-in for Minecraft's Util: the background worker pool.
package net.minecraft;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class class_156 {
    /**
     * Two threads here; the game sizes its pool by processor count.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2, r -> {
        Thread t = new Thread(r, "Worker");
        t.setDaemon(true);
        return t;
    });

    private class_156() {
    }

    public static ExecutorService method_18349() {
        return WORKERS;
    }
}
