// Stand-in for Minecraft's MinecraftServer (the integrated server of the stand-in game): the overworld and
// the nether, the player list, boss bars, commands and the tick that ends with TickEvent.SERVER_POST.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import dev.architectury.event.events.common.CommandRegistrationEvent;
import dev.architectury.event.events.common.PlayerEvent;
import dev.architectury.event.events.common.TickEvent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3004;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_7157;

public class MinecraftServer {
    private final Map<class_5321<class_1937>, class_3218> worlds = new LinkedHashMap<>();
    private final class_3324 playerManager = new class_3324();
    private final class_3312 userCache;
    private final class_3004 bossBars = new class_3004();
    public final CommandDispatcher<class_2168> dispatcher = new CommandDispatcher<>();
    private int ticks;
    /** The world's time, shared by its dimensions, kept across restarts. */
    private final File levelFile;
    /** The network login, before the join event: the stand-in game connects its client here. */
    public Consumer<class_3222> onLogin = player -> { };

    public MinecraftServer(File gameDir) {
        File world = new File(gameDir, "world");
        worlds.put(class_1937.field_25179, new class_3218(this, class_1937.field_25179, new File(world, "data")));
        worlds.put(class_1937.field_25180, new class_3218(this, class_1937.field_25180, new File(world, "DIM-1/data")));
        userCache = new class_3312(new File(gameDir, "usercache.json"));
        levelFile = new File(world, "level.dat");
        if (levelFile.isFile()) {
            long time = class_2487.readCompressed(levelFile).method_10537("Time");
            worlds.values().forEach(w -> w.time = time);
        }
        for (CommandRegistrationEvent l : CommandRegistrationEvent.EVENT.listeners()) {
            // Passes ALL, where the game passes INTEGRATED or DEDICATED by server kind.
            l.register(dispatcher, new class_7157() { }, class_2170.class_5364.ALL);
        }
    }

    public class_3218 method_30002() {
        return worlds.get(class_1937.field_25179);
    }

    public class_3218 method_3847(class_5321<class_1937> key) {
        return worlds.get(key);
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public int method_3780() {
        return ticks;
    }

    public class_3312 method_3793() {
        return userCache;
    }

    public class_3004 method_3837() {
        return bossBars;
    }

    /** The server log. */
    public void method_43496(class_2561 message) {
        System.out.println("[Server] " + message);
    }

    /**
     * Only counters advance: no entities, chunks or weather tick, unlike the game's server tick.
     */
    public void tick() {
        ticks++;
        for (class_3218 w : worlds.values()) {
            w.time++;
        }
        for (TickEvent.Server l : TickEvent.SERVER_POST.listeners()) {
            l.tick(this);
        }
    }

    /** Offline-mode login: the UUID comes from the name, as on a server without authentication. */
    public class_3222 join(String name, int opLevel) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        class_3222 player = new class_3222(method_30002(), new GameProfile(id, name), opLevel);
        player.y = 64;
        userCache.add(player.method_7334());
        playerManager.method_14571().add(player);
        method_30002().players.add(player);
        onLogin.accept(player);
        method_43496(class_2561.method_43470(name + " joined the game"));
        for (PlayerEvent.PlayerJoin l : PlayerEvent.PLAYER_JOIN.listeners()) {
            l.join(player);
        }
        return player;
    }

    /**
     * Fires no PlayerEvent.PLAYER_QUIT listeners, which Architectury calls when a player leaves a
     * real server.
     */
    public void quit(class_3222 player) {
        playerManager.method_14571().remove(player);
        player.method_51469().players.remove(player);
        bossBars.all().forEach(bar -> bar.method_14089(player));
        method_43496(class_2561.method_43470(player.method_7334().getName() + " left the game"));
    }

    public void moveTo(class_3222 player, class_3218 world, double x, double y, double z) {
        if (player.world != world) {
            player.method_51469().players.remove(player);
            world.players.add(player);
            player.world = world;
        }
        player.x = x;
        player.y = y;
        player.z = z;
    }

    /** Runs a command typed in chat (without the slash); syntax errors go back to the source in red. */
    public void runCommand(class_2168 source, String command) {
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            // Sends only the message; the game also sends the input around the error, marked with
            // a here pointer.
            source.method_9213(class_2561.method_43470(e.getMessage()));
        } catch (RuntimeException e) {
            source.method_9213(class_2561.method_43470("An unexpected error occurred trying to execute that command"));
            e.printStackTrace(System.out);
        }
    }

    public void save() {
        for (class_3218 w : worlds.values()) {
            w.method_17983().save();
        }
        userCache.save();
        class_2487 level = new class_2487();
        level.method_10544("Time", method_30002().time);
        level.writeCompressed(levelFile);
    }
}
