/*
 * Holds the client toggles for clan-mate glow and HUD heads, stored as pretty-printed JSON in the
 * platform config folder. getActive loads the instance lazily once using double-checked locking on
 * a volatile field, and reload replaces it. loadOrCreate writes defaults when the file is absent,
 * but returns unsaved defaults when reading or parsing fails. save writes the whole object and
 * silently drops any I/O error.
 */
package ru.daltafen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.architectury.platform.Platform;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Клиентские настройки клановой подсветки и HUD.
 * Файл: {@code config/chibi_baza-client.json}.
 */
public final class ChibiBazaClientConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public boolean clanMateGlow = true;
    public boolean clanHudHeads = true;
    public boolean clanHudOfflineHeads = false;

    /**
     * volatile lets getActive return a fully assigned instance without taking the lock.
     */
    private static volatile ChibiBazaClientConfig active;

    private static Path configFile() {
        return Platform.getConfigFolder().resolve("chibi_baza-client.json");
    }

    public static ChibiBazaClientConfig getActive() {
        ChibiBazaClientConfig cached = active;
        if (cached != null) {
            return cached;
        }
        synchronized (ChibiBazaClientConfig.class) {
            if (active == null) {
                active = loadOrCreate();
            }
            return active;
        }
    }

    public static ChibiBazaClientConfig loadOrCreate() {
        Path file = configFile();
        if (!Files.isRegularFile(file)) {
            ChibiBazaClientConfig config = new ChibiBazaClientConfig();
            config.save();
            return config;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            ChibiBazaClientConfig config = GSON.fromJson(reader, ChibiBazaClientConfig.class);
            // Gson returns null for an empty file. Keys absent from the JSON keep the field
            // initialisers because the no-argument constructor runs.
            return config != null ? config : new ChibiBazaClientConfig();
        } catch (Exception e) {
            return new ChibiBazaClientConfig();
        }
    }

    public void save() {
        Path file = configFile();
        try {
            Files.createDirectories(file.getParent());
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(this, writer);
            }
        } catch (Exception ignored) {
        }
    }

    public static ChibiBazaClientConfig reload() {
        synchronized (ChibiBazaClientConfig.class) {
            // Callers that already hold the previous instance keep editing it, not the new one.
            active = loadOrCreate();
            return active;
        }
    }
}
