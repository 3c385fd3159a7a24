/*
 * Tracks capture progress for unowned bases in a map of per-base runtime state keyed by base name,
 * and advances it once per `tick` call for every stored base. A base is locked to the clan of the
 * first clan member found in its capture square, but only if that clan owns no other base.
 * Progress then grows by one per call while any member of the locked clan stays in the square, and
 * resets as soon as none does. When progress reaches the configured total, the base is given to
 * the clan and the new state is synced to all players. Each capture gets a boss bar that is
 * created lazily, shown only to players in the zone, and removed whenever the runtime is reset or
 * dropped.
 */
package ru.daltafen.baza;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_124;
import net.minecraft.class_1259;
import net.minecraft.class_2338;
import net.minecraft.class_2390;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3002;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.joml.Vector3f;

import ru.daltafen.clan.Clan;
import ru.daltafen.clan.ClanColorSetting;
import ru.daltafen.clan.ClanSavedData;
import ru.daltafen.config.ChibiBazaServerConfig;

/**
 * Тик захвата баз: клан первого игрока с кланом на точке фиксируется; пока в зоне есть хоть один участник
 * этого клана, прогресс растёт на 1 за тик. По завершении база закрепляется за кланом.
 */
public final class CaptureService {
    /**
     * Static-only utility; never instantiated.
     */
    private CaptureService() {
    }

    /** Минимум тиков между одинаковыми «нельзя начать захват» при удержании на точке (предотвращает спам). */
    private static final int DENIED_START_MSG_THROTTLE_TICKS = 100;

    /**
     * An entry exists only while a base has a locked clan or a denied-start throttle to remember;
     * every branch that ends a capture removes it.
     */
    private static final Map<String, CaptureRuntime> RUNTIMES = new ConcurrentHashMap<>();

    /**
     * Progress counts calls, so capture length in ticks assumes this runs once per server tick.
     */
    public static void tick(MinecraftServer server) {
        BazaSavedData bases = BazaSavedData.get(server.method_30002());
        ClanSavedData clans = ClanSavedData.get(server.method_30002());
        for (BazaEntry base : bases.all()) {
            tickOneBase(server, bases, clans, base);
        }
    }

    /**
     * Boss bars are detached from players before the map is cleared, so none stays registered with
     * the server.
     */
    public static void resetAll(MinecraftServer server) {
        for (var rt : RUNTIMES.values()) {
            rt.removeBoss(server);
        }
        RUNTIMES.clear();
    }

    /** После удаления базы — убрать runtime и полоску. */
    public static void clearForBase(MinecraftServer server, String baseName) {
        // Removing from the map and tearing down the bar go together, so a deleted base leaves no
        // visible bar behind.
        CaptureRuntime rt = RUNTIMES.remove(baseName);
        if (rt != null) {
            rt.removeBoss(server);
        }
    }

    private static void tickOneBase(MinecraftServer server, BazaSavedData bases, ClanSavedData clans, BazaEntry base) {
        // Read on every call, so a config change affects captures already in progress.
        int capTicks = ChibiBazaServerConfig.getActive().captureTotalTicks();
        class_3218 level = server.method_3847(base.dimension());
        // If the base's dimension is not loaded, its runtime is left untouched until the level
        // returns.
        if (level == null) {
            return;
        }
        // Owned bases cannot be captured; any leftover runtime and bar are dropped.
        if (base.hasOwnerClan()) {
            var rt = RUNTIMES.remove(base.name());
            if (rt != null) {
                rt.removeBoss(server);
            }
            return;
        }

        List<class_3222> inZone = playersOnCapturePoint(base, level);
        CaptureRuntime rt = RUNTIMES.computeIfAbsent(base.name(), n -> new CaptureRuntime());

        // List order decides and clanless players are skipped; for example, [A no clan, B clan X,
        // C clan Y] picks X.
        String firstCapturerClan = null;
        for (class_3222 p : inZone) {
            String cn = clans.clanNameForPlayer(p.method_5667());
            if (cn != null) {
                firstCapturerClan = cn;
                break;
            }
        }
        // Only meaningful once a clan is locked; a zone holding only rivals leaves this false.
        boolean allyInZone = false;
        if (rt.lockedClan != null) {
            for (class_3222 p : inZone) {
                if (rt.lockedClan.equals(clans.clanNameForPlayer(p.method_5667()))) {
                    allyInZone = true;
                    break;
                }
            }
        }

        // The start branch always returns, so the first progress increment happens on the next
        // call, not on the lock tick.
        if (rt.lockedClan == null) {
            if (firstCapturerClan != null) {
                // The one-base-per-clan rule is checked here and again at completion, because the
                // clan may gain another base in between.
                if (!bases.clanOwnsAnotherBase(firstCapturerClan, base.name())) {
                    rt.lockedClan = firstCapturerClan;
                    rt.progress = 0;
                    rt.ensureBoss(server, base, clans);
                    if (rt.bossEvent != null) {
                        ClanColorSetting barColor = clans.getClan(rt.lockedClan)
                            .map(Clan::color)
                            .orElse(ClanColorSetting.WHITE);
                        rt.bossEvent.method_5416(barColor.bossBarColor());
                    }
                    rt.syncBossBar(server, base);
                    ClanColorSetting captureCol = clans.getClan(rt.lockedClan)
                        .map(Clan::color)
                        .orElse(ClanColorSetting.WHITE);
                    emitCaptureParticles(level, base, captureCol);
                    broadcastTo(inZone, class_2561.method_43470("Захват базы «" + base.displayName() + "» начат кланом «" + rt.lockedClan + "».")
                        .method_27692(class_124.field_1065));
                } else {
                    rt.removeBoss(server);
                    // The runtime is kept on denial so this timestamp survives; with denial at
                    // tick 1000, the next message can come no earlier than tick 1100.
                    long tick = server.method_3780();
                    if (tick - rt.lastDeniedStartMsgTick >= DENIED_START_MSG_THROTTLE_TICKS) {
                        rt.lastDeniedStartMsgTick = tick;
                        broadcastTo(inZone, class_2561.method_43470(
                            "Захват невозможен: у клана «" + firstCapturerClan + "» уже есть другая база.").method_27692(class_124.field_1061));
                    }
                }
            } else {
                // With no clan member in the zone, the runtime is discarded when it holds no
                // progress or lock.
                rt.removeBoss(server);
                if (rt.progress == 0L && rt.lockedClan == null) {
                    RUNTIMES.remove(base.name(), rt);
                }
            }
            return;
        }

        if (!allyInZone) {
            // The reset message goes only to players still in the zone, none of whom belong to the
            // locked clan.
            if (rt.progress > 0L || rt.bossEvent != null) {
                broadcastTo(inZone, class_2561.method_43470("Захват базы «" + base.displayName() + "» сброшен (никого из клана «"
                    + rt.lockedClan + "» в зоне).").method_27692(class_124.field_1061));
            }
            rt.reset(server);
            RUNTIMES.remove(base.name(), rt);
            return;
        }

        rt.progress += 1;
        rt.ensureBoss(server, base, clans);
        if (rt.bossEvent != null) {
            ClanColorSetting barColor = clans.getClan(rt.lockedClan)
                .map(Clan::color)
                .orElse(ClanColorSetting.WHITE);
            rt.bossEvent.method_5416(barColor.bossBarColor());
            rt.bossEvent.method_5413(class_2561.method_43470("Захват: " + base.displayName() + " [" + rt.lockedClan + "]"));
        }
        rt.syncBossBar(server, base);
        // Particles use server tick parity, so they appear every other call.
        if (server.method_3780() % 2 == 0) {
            ClanColorSetting captureCol = clans.getClan(rt.lockedClan)
                .map(Clan::color)
                .orElse(ClanColorSetting.WHITE);
            emitCaptureParticles(level, base, captureCol);
        }

        // Clamped so the bar never exceeds full; with capTicks 1200 and progress 300 it shows
        // 0.25.
        float prog = Math.min(1.0f, (float) rt.progress / capTicks);
        if (rt.bossEvent != null) {
            rt.bossEvent.method_5408(prog);
        }

        if (rt.progress >= capTicks) {
            // A late conflict cancels the capture and discards all progress rather than pausing
            // it.
            if (bases.clanOwnsAnotherBase(rt.lockedClan, base.name())) {
                broadcastTo(inZone, class_2561.method_43470("Захват базы «" + base.displayName() + "» отменён: у клана «"
                    + rt.lockedClan + "» уже есть другая база.").method_27692(class_124.field_1061));
                rt.reset(server);
                RUNTIMES.remove(base.name(), rt);
                return;
            }
            base.setOwnerClan(rt.lockedClan);
            bases.method_80();
            broadcastTo(inZone, class_2561.method_43470("База «" + base.displayName() + "» закреплена за кланом «"
                + rt.lockedClan + "».").method_27692(class_124.field_1060));
            // Owner is set and saved before reset, so the sync carries the new owner and the bar
            // is removed afterwards.
            BazaNetworking.syncToAllPlayers(server);
            rt.reset(server);
            RUNTIMES.remove(base.name(), rt);
        }
    }

    private static void broadcastTo(List<class_3222> players, class_2561 msg) {
        for (class_3222 p : players) {
            p.method_43496(msg);
        }
    }

    /**
     * Unlike `playersOnCapturePoint`, this also compares the player's dimension, because it is
     * called for every online player.
     */
    private static boolean playerInCaptureZone(BazaEntry base, class_3222 p) {
        if (!p.method_51469().method_27983().equals(base.dimension())) {
            return false;
        }
        return base.inCaptureSquare(p.method_24515());
    }

    private static List<class_3222> playersOnCapturePoint(BazaEntry base, class_3218 level) {
        List<class_3222> list = new ArrayList<>();
        for (class_3222 p : level.method_18456()) {
            if (base.inCaptureSquare(p.method_24515())) {
                list.add(p);
            }
        }
        return list;
    }

    /**
     * Частицы редстоун-пыли цвета клана в воздухе над точкой захвата.
     */
    private static void emitCaptureParticles(class_3218 level, BazaEntry base, ClanColorSetting color) {
        class_2338 cp = base.capturePoint();
        // Adding 0.5 centres the burst on the capture point block.
        double x = cp.method_10263() + 0.5;
        double y = cp.method_10264() + 0.5;
        double z = cp.method_10260() + 0.5;
        // Dust colour comes from the clan's float RGB components, at scale 1.0.
        class_2390 dust = new class_2390(new Vector3f(color.rF(), color.gF(), color.bF()), 1.0f);
        // 15 частиц, разброс ±2 по X/Z, ±0.45 по Y — заполняет зону над точкой.
        level.method_14199(dust, x, y, z,
            15, 2.0, 0.45, 2.0, 0.0);
    }

    /**
     * Mutable per-base capture state; a null `lockedClan` means no capture is running.
     */
    private static final class CaptureRuntime {
        String lockedClan;
        long progress;
        /**
         * Starts one throttle period back, so the first denial is always reported.
         */
        long lastDeniedStartMsgTick = -DENIED_START_MSG_THROTTLE_TICKS;
        class_3002 bossEvent;

        /**
         * Leaves `lastDeniedStartMsgTick` unchanged, although callers usually drop the runtime
         * right after.
         */
        void reset(MinecraftServer server) {
            removeBoss(server);
            lockedClan = null;
            progress = 0;
        }

        void removeBoss(MinecraftServer server) {
            if (bossEvent != null) {
                // Iterates over a copy of the player list, detaches the bar from every online
                // player, then deregisters it from the server's boss bar registry.
                for (class_3222 p : new ArrayList<>(server.method_3760().method_14571())) {
                    bossEvent.method_14089(p);
                }
                server.method_3837().method_12973(bossEvent);
            }
            bossEvent = null;
        }

        /**
         * Idempotent: the bar is created only once per runtime, with the clan colour, a fixed
         * style and zero progress.
         */
        void ensureBoss(MinecraftServer server, BazaEntry base, ClanSavedData clans) {
            if (bossEvent != null) {
                return;
            }
            ClanColorSetting barColor = clans.getClan(lockedClan)
                .map(Clan::color)
                .orElse(ClanColorSetting.WHITE);
            class_2960 id = captureBossId(base.name());
            bossEvent = server.method_3837().method_12970(id,
                class_2561.method_43470("Захват: " + base.displayName() + " [" + lockedClan + "]"));
            bossEvent.method_5416(barColor.bossBarColor());
            bossEvent.method_5409(class_1259.class_1261.field_5795);
            bossEvent.method_5408(0f);
        }

        private static class_2960 captureBossId(String baseName) {
            // Base names are reduced to the hex form of their hash so the identifier path has only
            // safe characters; a hash of 255 gives `capture_ff`, and a negative hash gives eight
            // hex digits. Names with equal hashes share an id.
            String safe = Integer.toHexString(baseName.hashCode());
            return new class_2960("chibi_baza", "capture_" + safe);
        }

        /**
         * Runs only with both a bar and a locked clan. It first removes the bar from online
         * players outside the square, then adds it for those inside, so leaving the zone hides the
         * bar on the next call.
         */
        void syncBossBar(MinecraftServer server, BazaEntry base) {
            if (bossEvent == null || lockedClan == null) {
                return;
            }
            class_3218 level = server.method_3847(base.dimension());
            if (level == null) {
                return;
            }
            for (class_3222 p : server.method_3760().method_14571()) {
                if (!playerInCaptureZone(base, p)) {
                    bossEvent.method_14089(p);
                }
            }
            for (class_3222 p : playersOnCapturePoint(base, level)) {
                bossEvent.method_14088(p);
            }
        }
    }
}
