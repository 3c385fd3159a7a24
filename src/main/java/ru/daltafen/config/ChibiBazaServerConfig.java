package ru.daltafen.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import dev.architectury.platform.Platform;

import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * Серверные настройки захвата баз. Файл: {@code config/chibi_baza-server.json}.
 */
public final class ChibiBazaServerConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Длительность захвата в минутах (не больше 10080; ноль или меньше — 20).
     */
    public int captureDurationMinutes = 20;

    /**
     * Автоматическое освобождение всех захваченных баз по cron.
     * Поля: {@code minute hour day month dow} (пн–вс = 1–7 или 0 = вс). Пример: {@code "0 12 1 * *"} — 1-го числа 12:00.
     */
    public BaseReleaseCron baseReleaseCron = new BaseReleaseCron();

    /**
     * A nested static class, so Gson can build it from the baseReleaseCron JSON object. Any field
     * may come back null from the file, and the scheduler checks schedules and timezone for that.
     */
    public static final class BaseReleaseCron {
        public boolean enabled = false;
        /** Например {@code Europe/Moscow}; пусто — часовой пояс сервера. */
        public String timezone = "";
        public List<String> schedules = new ArrayList<>();
        /** Сообщение всем игрокам; пусто — только в лог сервера. */
        public String broadcastMessage = "";
    }

    /**
     * Uses the same lazy double-checked loading as the client config. It is volatile for the
     * unsynchronized fast path.
     */
    private static volatile ChibiBazaServerConfig active;

    private static Path configFile() {
        return Platform.getConfigFolder().resolve("chibi_baza-server.json");
    }

    /**
     * Длина сессии захвата в тиках (минуты с ограничениями × 1200).
     */
    public int captureTotalTicks() {
        // Clamps to 1–10080 minutes (one week), then converts at 1200 ticks per minute. The
        // default 20 gives 24,000 ticks; the maximum 10080 gives 12,096,000, which fits in an int.
        int m = captureDurationMinutes;
        if (m <= 0) {
            m = 20;
        }
        if (m > 10080) {
            m = 10080;
        }
        return m * 20 * 60;
    }

    public static ChibiBazaServerConfig getActive() {
        ChibiBazaServerConfig cached = active;
        if (cached != null) {
            return cached;
        }
        synchronized (ChibiBazaServerConfig.class) {
            if (active == null) {
                active = loadOrCreate();
            }
            return active;
        }
    }

    /**
     * A missing file is created with defaults. Unreadable JSON falls back to defaults without
     * touching the file.
     */
    public static ChibiBazaServerConfig loadOrCreate() {
        Path file = configFile();
        if (!Files.isRegularFile(file)) {
            ChibiBazaServerConfig config = new ChibiBazaServerConfig();
            config.save();
            return config;
        }
        try (Reader reader = Files.newBufferedReader(file)) {
            ChibiBazaServerConfig config = GSON.fromJson(reader, ChibiBazaServerConfig.class);
            return config != null ? config : new ChibiBazaServerConfig();
        } catch (Exception e) {
            return new ChibiBazaServerConfig();
        }
    }

    /**
     * Errors are ignored, so a failed write leaves the server running on its in-memory values.
     */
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

    /**
     * Перечитать JSON с диска, обновить {@link #getActive()}.
     */
    public static ChibiBazaServerConfig reload() {
        // Code holding the previous instance keeps reading old values until it calls getActive
        // again.
        synchronized (ChibiBazaServerConfig.class) {
            active = loadOrCreate();
            return active;
        }
    }
}
