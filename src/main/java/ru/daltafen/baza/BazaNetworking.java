/*
 * Carries base and clan state from server to client over three Architectury channels. On the
 * server, a player's join sends them the full base list and their clan info, the public sync
 * methods resend these on demand, and tickClanMatePositions rebroadcasts online clan-mates'
 * positions and health every 20 ticks. Each sender writes its fields in a fixed order, and the
 * matching receiver in registerClient reads them back in that same order, so a field added to a
 * writer must be added to its reader at the same place. Receivers parse the buffer at once and
 * hand the result to client-state classes through ctx.queue.
 */
package ru.daltafen.baza;

import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.networking.NetworkManager;
import dev.architectury.platform.Platform;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import ru.daltafen.clan.Clan;
import ru.daltafen.clan.ClanMemberNames;
import ru.daltafen.clan.ClanSavedData;
import ru.daltafen.client.ClanMateMapEntry;
import ru.daltafen.client.ClientClanMapPositions;
import ru.daltafen.client.ClientClanMateServerHealth;
import ru.daltafen.client.ClientClanState;
import ru.daltafen.client.XaeroBazaMap;

/**
 * Сетевой мост (Architectury networking API):
 *
 * <ul>
 *   <li>S2C {@link #SYNC_PACKET}: полный список баз + данные о владельцах.</li>
 *   <li>S2C {@link #SYNC_MY_CLAN}: информация о клане игрока (имя, цвет, состав).</li>
 *   <li>S2C {@link #SYNC_CLAN_MATE_POSITIONS}: позиции и здоровье онлайн-соклановцев.</li>
 * </ul>
 */
public final class BazaNetworking {

    /**
     * Channel ids used both by the senders and by the receivers in registerClient, so changing a
     * constant moves both sides together.
     */
    public static final class_2960 SYNC_PACKET =
            new class_2960("chibi_baza", "sync_bases");
    public static final class_2960 SYNC_MY_CLAN =
            new class_2960("chibi_baza", "sync_my_clan");
    public static final class_2960 SYNC_CLAN_MATE_POSITIONS =
            new class_2960("chibi_baza", "sync_clan_mate_positions");

    /**
     * Set on the first registerClient call so that a repeated call returns before registering the
     * three receivers a second time.
     */
    private static boolean clientRegistered;

    private BazaNetworking() {}

    /** При входе игрока шлём ему список баз и инфо о его клане. */
    public static void registerServer() {
        PlayerEvent.PLAYER_JOIN.register(BazaNetworking::onPlayerJoin);
    }

    /** Регистрирует клиентские обработчики пакетов (однократно). */
    public static void registerClient() {
        if (clientRegistered) {
            return;
        }
        clientRegistered = true;

        // Список баз.
        NetworkManager.registerReceiver(
                NetworkManager.s2c(),
                SYNC_PACKET,
                (buf, ctx) -> {
                    // decode runs as soon as the packet arrives. Only the map update is deferred
                    // into ctx.queue, and only when xaeroworldmap is loaded, so XaeroBazaMap is
                    // never touched without that mod.
                    List<BazaClientView> list = decode(buf);
                    ctx.queue(() -> {
                        if (Platform.isModLoaded("xaeroworldmap")) {
                            XaeroBazaMap.onBasesSynced(list);
                        }
                    });
                });

        // Инфо о клане.
        NetworkManager.registerReceiver(
                NetworkManager.s2c(),
                SYNC_MY_CLAN,
                (class_2540 buf, NetworkManager.PacketContext ctx) -> {
                    // Layout written by syncMyClanToPlayer: clan name (empty when there is none),
                    // colour, member count n, then n pairs of UUID and display name.
                    String clan = buf.method_19772();
                    int rgb = buf.method_10816();
                    int n = buf.method_10816();
                    List<UUID> roster = new ArrayList<>(n);
                    Map<UUID, String> names = new HashMap<>();
                    for (int i = 0; i < n; i++) {
                        UUID u = buf.method_10790();
                        String nm = buf.method_19772();
                        roster.add(u);
                        names.put(u, nm);
                    }
                    // The queued task gets immutable snapshots, so ClientClanState receives
                    // collections that cannot change after this handler returns.
                    final List<UUID> rosterCopy = List.copyOf(roster);
                    final Map<UUID, String> namesCopy = Map.copyOf(names);
                    ctx.queue(() ->
                            ClientClanState.set(clan, rgb, rosterCopy, namesCopy));
                });

        // Позиции клан-мейтов (реал-тайм на карте).
        NetworkManager.registerReceiver(
                NetworkManager.s2c(),
                SYNC_CLAN_MATE_POSITIONS,
                (class_2540 buf, NetworkManager.PacketContext ctx) -> {
                    List<ClanMateMapEntry> list = decodeClanMatePositions(buf);
                    final List<ClanMateMapEntry> copy = List.copyOf(list);
                    ctx.queue(() -> {
                        // Positions and health come from the same snapshot, so the map markers and
                        // the health cache reflect one packet.
                        ClientClanMapPositions.set(copy);
                        ClientClanMateServerHealth.updateFromClanMateEntries(copy);
                        if (Platform.isModLoaded("xaeroworldmap")) {
                            XaeroBazaMap.onClanMatesSynced(copy);
                        }
                    });
                });

        // Map integration is initialised once, inside the registration guard, and only when
        // xaeroworldmap is present.
        if (Platform.isModLoaded("xaeroworldmap")) {
            XaeroBazaMap.init();
        }
    }

    // ------------------------------------------------------------------
    // Public API
    // ------------------------------------------------------------------

    /** Отправляет позиции клан-мейтов всем игрокам раз в 20 тиков. */
    public static void tickClanMatePositions(MinecraftServer server) {
        // Runs only on ticks divisible by 20: at tick 40 every online player is sent an update,
        // and ticks 41 to 59 do nothing.
        if (server.method_3780() % 20 != 0) {
            return;
        }
        for (class_3222 p : server.method_3760().method_14571()) {
            syncClanMatePositionsToPlayer(p);
        }
    }

    /** Синхронизирует позиции клан-мейтов конкретному игроку. */
    public static void syncClanMatePositionsToPlayer(class_3222 player) {
        // Without a server there is no player list to look clan-mates up in, so nothing is sent.
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        class_2540 buf = new class_2540(Unpooled.buffer());
        ClanSavedData data = ClanSavedData.get(player.method_51469());
        String clanName = data.clanNameForPlayer(player.method_5667());
        // A player with no clan, or whose recorded clan no longer exists, still gets a packet with
        // count 0, so the client replaces its markers with an empty list.
        if (clanName == null) {
            buf.method_10804(0);
            NetworkManager.sendToPlayer(player, SYNC_CLAN_MATE_POSITIONS, buf);
            return;
        }
        Optional<Clan> oclan = data.getClan(clanName);
        if (oclan.isEmpty()) {
            buf.method_10804(0);
            NetworkManager.sendToPlayer(player, SYNC_CLAN_MATE_POSITIONS, buf);
            return;
        }
        Clan clan = oclan.get();
        List<ClanMateMapEntry> list = new ArrayList<>();
        for (UUID memberId : clan.members().keySet()) {
            if (memberId.equals(player.method_5667())) {
                continue; // не показываем самому себе
            }
            // Offline members have no player object here and are left out, so the list holds only
            // online clan-mates other than the receiver.
            class_3222 other = server.method_3760().method_14602(memberId);
            if (other == null) {
                continue;
            }
            // The dimension goes out as its id string and the position as block X and Z only; Y is
            // not sent.
            String dim = other.method_37908().method_27983().method_29177().toString();
            int x = other.method_24515().method_10263();
            int z = other.method_24515().method_10260();
            String name = other.method_7334().getName();
            float health = other.method_6032();
            list.add(new ClanMateMapEntry(memberId, dim, x, z, name, health));
        }
        // Wire order per entry: UUID, dimension string, x and z as ints, name string, health
        // float. decodeClanMatePositions reads exactly this order.
        buf.method_10804(list.size());
        for (ClanMateMapEntry e : list) {
            buf.method_10797(e.playerId());
            buf.method_10814(e.dimensionId());
            buf.writeInt(e.x());
            buf.writeInt(e.z());
            buf.method_10814(e.name());
            buf.writeFloat(e.health());
        }
        NetworkManager.sendToPlayer(player, SYNC_CLAN_MATE_POSITIONS, buf);
    }

    /**
     * The count is read first and sizes the list; each pass then reads one entry in the order
     * syncClanMatePositionsToPlayer wrote it.
     */
    private static List<ClanMateMapEntry> decodeClanMatePositions(class_2540 buf) {
        int n = buf.method_10816();
        List<ClanMateMapEntry> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            UUID id = buf.method_10790();
            String dim = buf.method_19772();
            int x = buf.readInt();
            int z = buf.readInt();
            String name = buf.method_19772();
            float health = buf.readFloat();
            list.add(new ClanMateMapEntry(id, dim, x, z, name, health));
        }
        return list;
    }

    /**
     * On join the base list is sent first and the clan info second, each as its own packet.
     */
    private static void onPlayerJoin(class_3222 player) {
        syncToPlayer(player);
        syncMyClanToPlayer(player);
    }

    /** Шлём полный список баз одному игроку. */
    public static void syncToPlayer(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        // A fresh buffer is built on every call, so syncToAllPlayers re-encodes the whole base
        // list once per online player.
        class_2540 buf = encode(server);
        NetworkManager.sendToPlayer(player, SYNC_PACKET, buf);
    }

    /** Шлём инфу о клане конкретному игроку. */
    public static void syncMyClanToPlayer(class_3222 player) {
        MinecraftServer server = player.method_5682();
        if (server == null) {
            return;
        }
        ClanSavedData data = ClanSavedData.get(player.method_51469());
        String clanName = data.clanNameForPlayer(player.method_5667());
        // This fallback colour is used when the player has no clan or the named clan is missing.
        // In the second case the clan name is still sent, with an empty roster.
        int rgb = 0x9897AF;
        List<UUID> roster = new ArrayList<>();
        if (clanName != null) {
            // Only the low 24 bits of the clan colour are kept, e.g. 0xFF3366CC becomes 0x3366CC,
            // so the value written is never negative.
            rgb = data.getClan(clanName).map(c -> c.color().rgb() & 0xFFFFFF).orElse(0x9897AF);
            data.getClan(clanName).ifPresent(c -> roster.addAll(c.members().keySet()));
        }
        class_2540 buf = new class_2540(Unpooled.buffer());
        // A player with no clan goes out as an empty name with the fallback colour and zero
        // members.
        buf.method_10814(clanName == null ? "" : clanName);
        buf.method_10804(rgb);
        buf.method_10804(roster.size());
        for (UUID u : roster) {
            buf.method_10797(u);
            // Names are resolved here on the server and sent beside each UUID, so the client does
            // not have to look them up.
            buf.method_10814(ClanMemberNames.resolve(server, u));
        }
        NetworkManager.sendToPlayer(player, SYNC_MY_CLAN, buf);
    }

    /** Шлём инфу о клане **всем текущим онлайн**-участникам данного клана. */
    public static void syncMyClanToAllMembers(MinecraftServer server, Clan clan) {
        if (server == null) {
            return;
        }
        for (class_3222 p : server.method_3760().method_14571()) {
            // Only online members get a fresh packet. Offline members get theirs through
            // onPlayerJoin when they next join.
            if (clan.contains(p.method_5667())) {
                syncMyClanToPlayer(p);
            }
        }
    }

    /** Рассылает текущее состояние всем онлайн-игрокам. */
    public static void syncToAllPlayers(MinecraftServer server) {
        if (server == null) {
            return;
        }
        for (class_3222 p : server.method_3760().method_14571()) {
            syncToPlayer(p);
        }
    }

    // ------------------------------------------------------------------
    // Serialize
    // ------------------------------------------------------------------

    static class_2540 encode(MinecraftServer server) {
        // Reads every stored base in BazaSavedData order and converts each one through
        // BazaClientView.fromEntry. The nine fields must stay in the order decode reads them.
        List<BazaEntry> entries = BazaSavedData.get(server.method_30002()).all();
        class_2540 buf = new class_2540(Unpooled.buffer());
        buf.method_10804(entries.size());
        for (BazaEntry e : entries) {
            BazaClientView v = BazaClientView.fromEntry(server, e);
            buf.method_10814(v.name());
            buf.method_10814(v.displayName());
            buf.method_10814(v.dimensionId());
            buf.writeInt(v.x());
            buf.writeInt(v.y());
            buf.writeInt(v.z());
            buf.writeInt(v.radius());
            buf.method_10814(v.ownerClan());
            buf.method_10804(v.ownerRgb());
        }
        return buf;
    }

    static List<BazaClientView> decode(class_2540 buf) {
        int n = buf.method_10816();
        List<BazaClientView> list = new ArrayList<>(n);
        for (int i = 0; i < n; i++) {
            String name = buf.method_19772();
            String displayName = buf.method_19772();
            String dim = buf.method_19772();
            int x = buf.readInt();
            int y = buf.readInt();
            int z = buf.readInt();
            int r = buf.readInt();
            String ownerClan = buf.method_19772();
            int ownerRgb = buf.method_10816();
            // An empty display name falls back to the internal name, e.g. a base named north with
            // no display name is shown as north.
            if (displayName.isEmpty()) {
                displayName = name;
            }
            list.add(new BazaClientView(name, displayName, dim, x, y, z, r, ownerClan, ownerRgb));
        }
        return list;
    }
}
