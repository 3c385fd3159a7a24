/*
 * Checks the server config: how capture minutes turn into ticks, and how a reload through the cron
 * scheduler reads the file.
 */
package ru.daltafen.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.architectury.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Runs in Surefire's working directory under target/, where Platform's config folder is. */
class ChibiBazaServerConfigTest {
    @Test
    void captureLengthIsClampedToOneWeek() {
        ChibiBazaServerConfig config = new ChibiBazaServerConfig();
        // Minutes become ticks at 1200 each, so 1 gives 1200. Zero or less gives 24000, the same
        // as the 20-minute default, and 20000 is cut to 10080 minutes (one week), or 12096000
        // ticks.
        int[][] minutesToTicks = {{0, 24000}, {-5, 24000}, {1, 1200}, {10080, 12096000}, {20000, 12096000}};
        for (int[] c : minutesToTicks) {
            config.captureDurationMinutes = c[0];
            assertEquals(c[1], config.captureTotalTicks());
        }
    }

    @Test
    void brokenFileReadsAsDefaultsAndReloadRereads() throws Exception {
        Path file = Platform.getConfigFolder().resolve("chibi_baza-server.json");
        Files.createDirectories(file.getParent());
        // A cut-off file makes the reload fall back to defaults (20 minutes) and stays untouched.
        // A later valid file is picked up by the next reload, cron block included.
        Files.writeString(file, "{\"captureDurationMinutes\": ");
        BaseReleaseCronScheduler.reloadConfig();
        assertEquals(20, ChibiBazaServerConfig.getActive().captureDurationMinutes);
        assertEquals("{\"captureDurationMinutes\": ", Files.readString(file));
        Files.writeString(file, "{\"captureDurationMinutes\": 3, \"baseReleaseCron\": {\"enabled\": true, \"schedules\": [\"0 12 * * *\"]}}");
        BaseReleaseCronScheduler.reloadConfig();
        ChibiBazaServerConfig active = ChibiBazaServerConfig.getActive();
        assertEquals(3, active.captureDurationMinutes);
        assertTrue(active.baseReleaseCron.enabled);
        assertEquals(List.of("0 12 * * *"), active.baseReleaseCron.schedules);
    }
}
