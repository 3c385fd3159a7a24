/*
 * Frees every captured base when the current time in the configured zone matches one of the
 * configured cron lines. tick cuts work down twice: first to one call in twenty by the server
 * counter, then to one evaluation per wall-clock minute through lastCheckedWallMinute. It scans
 * the schedule lines in list order. The first line that matches calls releaseAll, and
 * lastFiredWallMinute allows only one release in any minute. matches splits a line into five
 * fields and hands each one to fieldMatch, fieldMatchDom or fieldMatchDow.
 */
package ru.daltafen.config;

import java.time.DateTimeException;
import java.time.Instant;
import java.time.ZoneId;
import java.time.ZonedDateTime;

import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import ru.daltafen.baza.BazaNetworking;
import ru.daltafen.baza.BazaSavedData;
import ru.daltafen.baza.CaptureService;

/**
 * Освобождение всех захваченных баз по cron (часовой пояс из конфига).
 * Поле dow: {@code 0} — воскресенье, {@code 1}–{@code 6} — пн–сб, {@code 7} — воскресенье.
 * Время: 24ч (hour 0–23), например {@code 0 23 * * 6} — сб 23:00.
 */
public final class BaseReleaseCronScheduler {
    /**
     * Epoch minute last evaluated; it is zone-independent because toEpochSecond is absolute.
     * MIN_VALUE means nothing has been checked yet, so the first check always proceeds.
     */
    private static long lastCheckedWallMinute = Long.MIN_VALUE;
    /**
     * Epoch minute of the last release, or MIN_VALUE if none has happened since the class loaded.
     */
    private static long lastFiredWallMinute = Long.MIN_VALUE;

    private BaseReleaseCronScheduler() {
    }

    public static void reloadConfig() {
        ChibiBazaServerConfig.reload();
    }

    /**
     * Called every server tick. It does nothing unless cron is enabled and has at least one
     * schedule. Matching uses the configured zone, or the system zone when the setting is blank or
     * not a known zone.
     */
    public static void tick(MinecraftServer server) {
        // Returns early on nineteen of every twenty counter values; the minute guard below removes
        // the remaining repeats.
        if (server.method_3780() % 20 != 0) {
            return;
        }

        // The active config is read on every pass, so a reload takes effect at the next check
        // without restarting the scheduler.
        ChibiBazaServerConfig.BaseReleaseCron cron = ChibiBazaServerConfig.getActive().baseReleaseCron;
        if (!cron.enabled || cron.schedules == null || cron.schedules.isEmpty()) {
            return;
        }

        ZoneId zone;
        try {
            zone = cron.timezone != null && !cron.timezone.isBlank()
                    ? ZoneId.of(cron.timezone)
                    : ZoneId.systemDefault();
        } catch (DateTimeException e) {
            zone = ZoneId.systemDefault();
        }

        ZonedDateTime now = ZonedDateTime.ofInstant(Instant.now(), zone);
        // Integer division maps every second of a minute to one key, e.g. 1700000059 / 60 =
        // 28333334.
        long minuteEpoch = now.toEpochSecond() / 60;
        if (minuteEpoch == lastCheckedWallMinute) {
            return;
        }
        // Recorded before matching, so a minute with no match or only malformed lines is not
        // evaluated again on later ticks.
        lastCheckedWallMinute = minuteEpoch;

        for (String line : cron.schedules) {
            if (line == null || line.isBlank()) {
                continue;
            }
            // Trimming matters because split("\\s+") on a line with leading space yields an empty
            // first element and six parts, which never match.
            if (matches(now, line.trim())) {
                if (minuteEpoch == lastFiredWallMinute) {
                    return;
                }
                // Set before releaseAll runs, so a release that throws is still not retried within
                // the same minute.
                lastFiredWallMinute = minuteEpoch;
                releaseAll(server, cron.broadcastMessage);
                return;
            }
        }
    }

    private static void releaseAll(MinecraftServer server, String message) {
        BazaSavedData bases = BazaSavedData.get(server.method_30002());
        int released = bases.releaseAllCapturedBases();
        // Saved data is cleared first, then capture state is reset, and only then are clients
        // synced, so players receive the state after the release.
        CaptureService.resetAll(server);
        BazaNetworking.syncToAllPlayers(server);

        // A blank message skips the player broadcast, but the count line below is still sent.
        if (message != null && !message.isBlank()) {
            class_2561 text = class_2561.method_43470(message)
                    .method_27692(class_124.field_1076);
            for (class_3222 player : server.method_3760().method_14571()) {
                player.method_43496(text);
            }
        }
        // Sent on every release, even when zero bases were freed.
        server.method_43496(class_2561.method_43470(
                "[chibi_baza] Освобождено захваченных баз: " + released));
    }

    /**
     * Expects five whitespace-separated fields: minute, hour, day of month, month, day of week.
     * Any other field count, or a part that is not a number, never matches.
     */
    static boolean matches(ZonedDateTime time, String cronLine) {
        String[] parts = cronLine.split("\\s+");
        if (parts.length != 5) {
            return false;
        }
        try {
            // Worked case for "0 23 * * 6" on a Saturday at 23:00: the minute 0, hour 23, both
            // wildcards and ISO day 6 all match, so the result is true. Because && short-circuits,
            // a bad number in a later field only throws once the earlier fields match.
            return fieldMatch(parts[0], time.getMinute(), 0, 59)
                    && fieldMatch(parts[1], time.getHour(), 0, 23)
                    && fieldMatchDom(parts[2], time.getDayOfMonth())
                    && fieldMatch(parts[3], time.getMonthValue(), 1, 12)
                    && fieldMatchDow(parts[4], time);
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static boolean fieldMatchDom(String field, int dom) {
        if (field.equals("*")) {
            return true;
        }
        return fieldMatch(field, dom, 1, 31);
    }

    private static boolean fieldMatchDow(String field, ZonedDateTime time) {
        if (field.equals("*")) {
            return true;
        }
        // ISO numbering runs from Monday = 1 to Sunday = 7, so 1 to 6 can be compared directly.
        int isoDow = time.getDayOfWeek().getValue();
        if (field.contains(",")) {
            for (String part : field.split(",")) {
                if (dowPartMatches(part.trim(), isoDow)) {
                    return true;
                }
            }
            return false;
        }
        return dowPartMatches(field, isoDow);
    }

    private static boolean dowPartMatches(String part, int isoDow) {
        try {
            int want = Integer.parseInt(part);
            if (want == 0 || want == 7) {
                return isoDow == 7;
            }
            return isoDow == want;
        } catch (NumberFormatException e) {
            // Only this part fails; other parts of a day-of-week list can still match.
            return false;
        }
    }

    private static boolean fieldMatch(String field, int value, int min, int max) {
        if (field.equals("*")) {
            return true;
        }
        if (field.startsWith("*/")) {
            int step = Integer.parseInt(field.substring(2));
            return step > 0 && (value - min) % step == 0;
        }
        if (field.contains(",")) {
            for (String part : field.split(",")) {
                // One unparsable item throws up to matches and rejects the whole line, unlike
                // day-of-week lists.
                int n = Integer.parseInt(part.trim());
                if (n == value) {
                    return true;
                }
            }
            return false;
        }
        // A range such as "1-5" throws here and rejects the line. min and max are not enforced, so
        // "75" as a minute simply never matches.
        return Integer.parseInt(field) == value;
    }
}
