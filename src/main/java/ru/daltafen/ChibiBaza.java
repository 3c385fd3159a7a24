/*
 * Sets up the mod: it reads the active server config, registers the base and clan commands, the
 * right-click guard and server networking, then hooks a callback that runs after every server
 * tick. In that callback, once method_30002 returns a level, four steps run in a fixed order:
 * capture progress advances, clan data expires against that level's method_8510 value, the
 * base-release schedule ticks and clan-mate positions are sent.
 */
package ru.daltafen;

import dev.architectury.event.events.common.TickEvent;

import ru.daltafen.baza.BaseUseGuard;
import ru.daltafen.baza.BazCommands;
import ru.daltafen.baza.BazaNetworking;
import ru.daltafen.baza.CaptureService;
import ru.daltafen.clan.ClanCommands;
import ru.daltafen.clan.ClanSavedData;
import ru.daltafen.config.BaseReleaseCronScheduler;
import ru.daltafen.config.ChibiBazaServerConfig;

public final class ChibiBaza {
    public static final String MOD_ID = "chibi_baza";

    public static void init() {
        // The returned config is discarded, so this call runs only for whatever getActive does
        // when first called.
        ChibiBazaServerConfig.getActive();
        BazCommands.register();
        ClanCommands.register();
        BaseUseGuard.register();
        BazaNetworking.registerServer();
        TickEvent.SERVER_POST.register(server -> {
            // The whole tick is skipped while method_30002 yields null, because the clan expiry
            // step below dereferences that level.
            if (server.method_30002() == null) {
                return;
            }
            CaptureService.tick(server);
            ClanSavedData.get(server.method_30002()).tickExpire(server.method_30002().method_8510());
            BaseReleaseCronScheduler.tick(server);
            BazaNetworking.tickClanMatePositions(server);
        });
    }
}
