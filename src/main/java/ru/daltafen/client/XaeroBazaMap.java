/*
 * Static entry points for map icons of bases and clan mates. Each method carries Architectury's
 * `@ExpectPlatform`, so its body is swapped for the platform implementation's method of the same
 * name. The body shown calls the fabric implementation class directly.
 */
package ru.daltafen.client;

import dev.architectury.injectables.annotations.ExpectPlatform;

import java.util.List;

import ru.daltafen.baza.BazaClientView;
import ru.daltafen.client.fabric.XaeroBazaMapImpl;

/**
 * Иконки баз и клан-мейтов на карте Xaero; реализация зависит от платформы ({@code XaeroBazaMapImpl}).
 */
public final class XaeroBazaMap {
    private XaeroBazaMap() {}

    @ExpectPlatform
    public static void init() {
        XaeroBazaMapImpl.init();
    }

    @ExpectPlatform
    public static void onBasesSynced(List<BazaClientView> views) {
        XaeroBazaMapImpl.onBasesSynced(views);
    }

    @ExpectPlatform
    public static void onClanMatesSynced(List<ClanMateMapEntry> entries) {
        XaeroBazaMapImpl.onClanMatesSynced(entries);
    }
}
