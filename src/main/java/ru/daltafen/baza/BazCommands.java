/*
 * Defines the /baz admin command tree, which needs permission level 2. Its subcommands create,
 * list and delete bases, set a capture point, and link or unlink an owner clan. Each handler reads
 * or changes BazaSavedData for the source's level and replies in Russian. Each returns 1 on
 * success and 0 on failure, except list, which returns the base count. Create, delete, link and
 * unlink then push the base set to clients through BazaNetworking.syncToAllPlayers; setting a
 * capture point does not. The id and clan arguments get tab completion from the saved bases and
 * clans.
 */
package ru.daltafen.baza;

import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import dev.architectury.event.events.common.CommandRegistrationEvent;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2172;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.server.MinecraftServer;

import ru.daltafen.clan.Clan;
import ru.daltafen.clan.ClanSavedData;

public final class BazCommands {
    private BazCommands() {}

    public static void register() {
        CommandRegistrationEvent.EVENT.register((dispatcher, registry, selection) -> {
            // The argument type bounds radius to 1..512, so create never sees zero or negative
            // values. The name argument is a single word, while displayName is greedy and takes
            // the rest of the line. The short create form passes null as the display name, which
            // BazaEntry replaces with the id.
            dispatcher.register(
                    class_2170.method_9247("baz")
                            .requires(s -> s.method_9259(2))
                            .then(class_2170.method_9247("create")
                                    .then(class_2170.method_9244("name", StringArgumentType.word())
                                            .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 512))
                                                    .executes(ctx -> create(ctx.getSource(), StringArgumentType.getString(ctx, "name"), IntegerArgumentType.getInteger(ctx, "radius"), null))
                                                    .then(class_2170.method_9244("displayName", StringArgumentType.greedyString())
                                                            .executes(ctx -> create(ctx.getSource(), StringArgumentType.getString(ctx, "name"), IntegerArgumentType.getInteger(ctx, "radius"), StringArgumentType.getString(ctx, "displayName"))))))
                            )
                            .then(class_2170.method_9247("list").executes(ctx -> list(ctx.getSource())))
                            .then(class_2170.method_9247("delete")
                                    .then(class_2170.method_9244("name", StringArgumentType.word())
                                            .suggests(BazCommands::suggestBazaNames)
                                            .executes(ctx -> delete(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                            .then(class_2170.method_9247("point")
                                    .then(class_2170.method_9244("name", StringArgumentType.word())
                                            .suggests(BazCommands::suggestBazaNames)
                                            .executes(ctx -> setCapturePoint(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
                            .then(class_2170.method_9247("link")
                                    .then(class_2170.method_9244("name", StringArgumentType.word())
                                            .suggests(BazCommands::suggestBazaNames)
                                            .then(class_2170.method_9244("clan", StringArgumentType.word())
                                                    .suggests(BazCommands::suggestClanNamesForBaz)
                                                    .executes(ctx -> linkClan(ctx.getSource(), StringArgumentType.getString(ctx, "name"), StringArgumentType.getString(ctx, "clan"))))))
                            .then(class_2170.method_9247("unlink")
                                    .then(class_2170.method_9244("name", StringArgumentType.word())
                                            .suggests(BazCommands::suggestBazaNames)
                                            .executes(ctx -> unlinkClan(ctx.getSource(), StringArgumentType.getString(ctx, "name")))))
            );
        });
    }

    /**
     * Returns null when the source's level is null or not a class_3218. The suggestion providers
     * then offer nothing instead of reading saved data.
     */
    private static class_3218 serverLevelOrNull(class_2168 source) {
        if (source.method_9225() instanceof class_3218) {
            return source.method_9225();
        }
        return null;
    }

    /**
     * Collects every base id, sorts the list ignoring case (so "beta" and "Alpha" come out as
     * Alpha, beta) and hands it to class_2172.method_9265 together with the builder.
     */
    private static CompletableFuture<Suggestions> suggestBazaNames(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        class_3218 level = serverLevelOrNull(ctx.getSource());
        if (level == null) {
            return builder.buildFuture();
        }
        List<String> names = new ArrayList<>();
        for (BazaEntry e : BazaSavedData.get(level).all()) {
            names.add(e.name());
        }
        names.sort(Comparator.comparing(String::toLowerCase));
        return class_2172.method_9265(names, builder);
    }

    /**
     * Same as suggestBazaNames, but over every clan name; it serves the clan argument of link.
     */
    private static CompletableFuture<Suggestions> suggestClanNamesForBaz(CommandContext<class_2168> ctx, SuggestionsBuilder builder) {
        class_3218 level = serverLevelOrNull(ctx.getSource());
        if (level == null) {
            return builder.buildFuture();
        }
        List<String> names = new ArrayList<>();
        for (Clan c : ClanSavedData.get(level).allClans()) {
            names.add(c.name());
        }
        names.sort(Comparator.comparing(String::toLowerCase));
        return class_2172.method_9265(names, builder);
    }

    /**
     * The base is placed at the player's block position, which serves as both the center and the
     * initial capture point, and it starts with no owner clan. When data.create returns false the
     * handler reports an existing id, so an existing base is never overwritten.
     */
    private static int create(class_2168 source, String name, int radius, String displayNameOrNull) {
        // Console and command-block sources are refused, because the center comes from a player's
        // position.
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("Только игрок может создать базу."));
            return 0;
        }
        class_3218 level = player.method_51469();
        class_2338 center = player.method_24515();
        class_5321<class_1937> dim = level.method_27983();

        BazaSavedData data = BazaSavedData.get(level);
        BazaEntry entry = new BazaEntry(name, displayNameOrNull, dim, center, radius, center, null);

        if (!data.create(entry)) {
            source.method_9213(class_2561.method_43470("База с id \"" + name + "\" уже существует."));
            return 0;
        }

        broadcastMap(level.method_8503());
        // The label is the resolved display name, so it is the id when no display name was given.
        String label = entry.displayName();
        source.method_9226(() -> class_2561.method_43470("База \"" + label + "\" создана: " + dim.method_29177() + " " + center.method_23854() + ", радиус " + radius), true);
        return 1;
    }

    /**
     * Prints one line per base with its id, dimension, center, radius, capture point and owner. An
     * empty store still counts as success and returns 1.
     */
    private static int list(class_2168 source) {
        class_3218 level = source.method_9225();
        BazaSavedData data = BazaSavedData.get(level);
        List<BazaEntry> all = data.all();
        if (all.isEmpty()) {
            source.method_9226(() -> class_2561.method_43470("Баз нет."), false);
            return 1;
        }
        StringBuilder sb = new StringBuilder("Базы (").append(all.size()).append("): ");
        for (BazaEntry e : all) {
            String clan = e.ownerClan();
            String owner;
            // Both null and empty mean no owner, although BazaEntry already stores a blank owner
            // as null.
            if (clan == null || clan.isEmpty()) {
                owner = "свободна";
            } else {
                owner = "клан \"" + clan + "\"";
            }
            sb.append("\n- ").append(e.name())
                    .append(" @ ").append(e.dimension().method_29177())
                    .append(" ").append(e.center().method_23854())
                    .append(" r=").append(e.radius())
                    .append(" cp=").append(e.capturePoint().method_23854())
                    .append(" — ").append(owner);
        }
        String msg = sb.toString();
        source.method_9226(() -> class_2561.method_43470(msg), false);
        // The result is the number of bases, so a caller reading the command result sees 3 when
        // three bases exist.
        return all.size();
    }

    private static int delete(class_2168 source, String name) {
        class_3218 level = source.method_9225();
        BazaSavedData data = BazaSavedData.get(level);
        Optional<BazaEntry> entry = data.get(name);
        if (entry.isEmpty()) {
            source.method_9213(class_2561.method_43470("База с id \"" + name + "\" не найдена."));
            return 0;
        }
        // The display name is read before removal, because the message still needs it after the
        // entry is gone.
        String label = entry.get().displayName();
        data.remove(name);
        broadcastMap(level.method_8503());
        source.method_9226(() -> class_2561.method_43470("База \"" + label + "\" удалена."), true);
        return 1;
    }

    /**
     * Moves the capture point to the player's block position. Unlike the other edits it sends no
     * client sync, and BazaClientView carries no capture point in any case.
     */
    private static int setCapturePoint(class_2168 source, String name) {
        if (!(source.method_9228() instanceof class_3222 player)) {
            source.method_9213(class_2561.method_43470("Только игрок может установить точку захвата."));
            return 0;
        }
        class_3218 level = source.method_9225();
        BazaSavedData data = BazaSavedData.get(level);
        Optional<BazaEntry> opt = data.get(name);
        if (opt.isEmpty()) {
            source.method_9213(class_2561.method_43470("База с id \"" + name + "\" не найдена."));
            return 0;
        }
        class_2338 point = player.method_24515();
        String label = opt.get().displayName();
        // If setCapturePoint reports failure, the command returns 0 without a message, even though
        // the existence check above passed.
        if (!data.setCapturePoint(name, point)) {
            return 0;
        }
        source.method_9226(() -> class_2561.method_43470("Для базы \"" + label + "\" установлена точка захвата: " + point.method_23854()), true);
        return 1;
    }

    /**
     * Checks that both the base id and the clan name exist before writing, so a clan that does not
     * exist never becomes an owner. After a successful write it clears capture state for the base
     * and then syncs clients.
     */
    private static int linkClan(class_2168 source, String baseName, String clanName) {
        class_3218 level = source.method_9225();
        BazaSavedData data = BazaSavedData.get(level);
        if (data.get(baseName).isEmpty()) {
            source.method_9213(class_2561.method_43470("База с id \"" + baseName + "\" не найдена."));
            return 0;
        }
        ClanSavedData clans = ClanSavedData.get(level);
        if (clans.getClan(clanName).isEmpty()) {
            source.method_9213(class_2561.method_43470("Клан \"" + clanName + "\" не найден."));
            return 0;
        }
        if (!data.setOwnerClanForBase(baseName, clanName)) {
            source.method_9213(class_2561.method_43470("Не удалось закрепить базу."));
            return 0;
        }
        MinecraftServer server = level.method_8503();
        // With no server, the new owner stays saved, but capture state and clients are left as
        // they were.
        if (server != null) {
            CaptureService.clearForBase(server, baseName);
            BazaNetworking.syncToAllPlayers(server);
        }
        // The entry is fetched again for the label; it exists because the check above passed and
        // nothing in between removes it.
        String label = data.get(baseName).get().displayName();
        source.method_9226(() -> class_2561.method_43470("База \"" + label + "\" закреплена за кланом \"" + clanName + "\"."), true);
        return 1;
    }

    /**
     * Unlike linkClan, the result of clearOwnerClan is not checked, so unlinking a base that is
     * already free still succeeds and resyncs.
     */
    private static int unlinkClan(class_2168 source, String baseName) {
        class_3218 level = source.method_9225();
        BazaSavedData data = BazaSavedData.get(level);
        Optional<BazaEntry> opt = data.get(baseName);
        if (opt.isEmpty()) {
            source.method_9213(class_2561.method_43470("База с id \"" + baseName + "\" не найдена."));
            return 0;
        }
        String label = opt.get().displayName();
        data.clearOwnerClan(baseName);
        MinecraftServer server = level.method_8503();
        if (server != null) {
            CaptureService.clearForBase(server, baseName);
            BazaNetworking.syncToAllPlayers(server);
        }
        source.method_9226(() -> class_2561.method_43470("База \"" + label + "\" освобождена (владелец-клан снят)."), true);
        return 1;
    }

    /**
     * Shared by create and delete; a null server simply skips the sync.
     */
    private static void broadcastMap(MinecraftServer server) {
        if (server == null) {
            return;
        }
        BazaNetworking.syncToAllPlayers(server);
    }
}
