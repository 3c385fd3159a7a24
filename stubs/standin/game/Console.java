// The stand-in game: calls the mod's entry points as Fabric Loader would, runs the server (overworld and
// nether) and the one client (whose player is the first to join) in this process, with the working
// directory as the game folder, and reads one action a line from standard input (see README).
package standin.game;

import com.mojang.brigadier.suggestion.Suggestion;
import com.terraformersmc.modmenu.api.ModMenuApi;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.InteractionEvent;
import dev.architectury.networking.NetworkManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.HudRenderCallback;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_1268;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_742;
import net.minecraft.class_922;
import net.minecraft.server.MinecraftServer;

import ru.daltafen.client.ClientClanMapPositions;
import ru.daltafen.client.ClientClanState;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;

public final class Console {
    private final MinecraftServer server;
    private final class_310 client;
    private final List<ModMenuApi> modMenus;
    private String clientPlayerName;

    private Console(MinecraftServer server, class_310 client, List<ModMenuApi> modMenus) {
        this.server = server;
        this.client = client;
        this.modMenus = modMenus;
        server.onLogin = player -> {
            String name = player.method_7334().getName();
            if (clientPlayerName == null) {
                clientPlayerName = name;
            }
            if (clientPlayerName.equals(name)) {
                client.connect(player);
            }
        };
    }

    public static void main(String[] args) throws IOException {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        File gameDir = new File("").getAbsoluteFile();
        FabricLoader loader = FabricLoader.getInstance();
        loader.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        class_310 client = new class_310(gameDir);
        loader.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
        Console console = new Console(new MinecraftServer(gameDir), client, loader.getEntrypoints("modmenu", ModMenuApi.class));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null && !line.strip().equals("stop"); ) {
            // Leading space is dropped; trailing space stays for tab completion of the next word.
            line = line.stripLeading();
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            System.out.println("> " + line);
            try {
                console.run(line.strip().split(" +"), line);
            } catch (RuntimeException e) {
                System.out.println("? " + (e.getMessage() == null ? e : e.getMessage()));
            }
            console.sync();
        }
        console.server.save();
        System.out.println("[Server] Saved the world");
        System.exit(0);
    }

    /** The client catches up with the server and applies the packets it was sent. */
    private void sync() {
        // Packets are applied here, in one step after each action or tick; the game receives them
        // on a network thread and runs them on the client thread as frames go.
        client.syncFromServer(server);
        client.runTasks();
    }

    private void run(String[] w, String line) {
        switch (w[0]) {
            case "join" -> server.join(arg(w, 1), w.length > 2 && w[2].equals("op") ? 4 : 0);
            case "quit" -> server.quit(player(arg(w, 1)));
            case "tick" -> {
                int n = w.length > 1 ? number(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    server.tick();
                    sync();
                }
            }
            case "setblock" -> {
                class_2248 block = class_2248.byId(arg(w, 4));
                if (block == null) {
                    throw new IllegalArgumentException("unknown block " + w[4]);
                }
                world(w, 5).setBlockState(pos(w, 1), block.method_9564());
            }
            case "console" -> server.runCommand(new class_2168(null, server.method_30002(), server, 4), command(line).strip());
            // Draws one HUD frame on demand with tick delta 0; the game calls this callback on
            // every rendered frame.
            case "hud" -> HudRenderCallback.EVENT.listeners().forEach(l -> l.onHudRender(new class_332(), 0f));
            case "glow" -> System.out.println("[client] glowing " + w[1] + ": " + clientPlayer(arg(w, 1)).method_5851());
            case "nametag" -> System.out.println("[client] name tag " + w[1] + ": "
                    + new class_922<class_742>().method_4055(clientPlayer(arg(w, 1))));
            case "modmenu" -> {
                class_437 mods = new class_437(class_2561.method_43470("Mods")) { };
                client.method_1507(mods);
                for (ModMenuApi api : modMenus) {
                    // Opens every mod's config screen in turn over the same blank parent, so the
                    // last one stays open; Mod Menu opens only the one picked in its list.
                    client.method_1507(api.getModConfigScreenFactory().create(mods));
                }
                frame(0, 0);
            }
            case "click" -> {
                if (client.currentScreen == null) {
                    throw new IllegalArgumentException("no screen is open");
                }
                ((class_4185) client.currentScreen.children().get(number(arg(w, 1)) - 1)).onPress();
                frame(0, 0);
            }
            case "close" -> {
                if (client.currentScreen != null) {
                    client.currentScreen.method_25419();
                }
                frame(0, 0);
            }
            case "map" -> {
                MapProcessor processor = new MapProcessor();
                processor.getMapWorld().setCurrentDimensionId(dimension(arg(w, 1)));
                client.method_1507(new GuiMap(processor, decimal(arg(w, 2)), decimal(arg(w, 3)), decimal(arg(w, 4)),
                        w.length > 7 ? decimal(w[7]) : 1));
                frame(number(arg(w, 5)), number(arg(w, 6)));
            }
            case "client" -> printClient();
            case "bars" -> server.method_3837().all().forEach(bar -> System.out.println("[bar] " + bar + " viewers "
                    + bar.viewers().stream().map(p -> p.method_7334().getName()).toList()));
            case "packets" -> NetworkManager.SENT.forEach((name, counts) -> System.out.println("[packets] " + name + " " + counts));
            case "save" -> {
                server.save();
                System.out.println("[Server] Saved the world");
            }
            default -> playerAction(player(w[0]), w, line);
        }
    }

    private void playerAction(class_3222 p, String[] w, String line) {
        switch (arg(w, 1).startsWith("/") ? "/" : w[1]) {
            case "/" -> server.runCommand(p.getCommandSource(), command(line).strip());
            case "tab" -> {
                List<String> s = server.dispatcher.getCompletionSuggestions(command(line), p.getCommandSource()).join()
                        .getList().stream().map(Suggestion::getText).toList();
                System.out.println("[" + p.method_7334().getName() + "] suggestions: " + String.join(", ", s));
            }
            case "at" -> {
                class_3218 world = world(w, 5);
                server.moveTo(p, world, decimal(arg(w, 2)), decimal(arg(w, 3)), decimal(arg(w, 4)));
            }
            case "hp" -> p.health = (float) decimal(arg(w, 2));
            case "use" -> {
                class_2338 pos = pos(w, 2);
                String block = p.method_51469().method_8320(pos).method_26204().toString();
                for (InteractionEvent.RightClickBlock l : InteractionEvent.RIGHT_CLICK_BLOCK.listeners()) {
                    // Always reports the main hand and the top face; the game passes the hand used
                    // and the face that was hit.
                    EventResult r = l.click(p, class_1268.field_5808, pos, class_2350.field_11036);
                    if (r.interruptsFurtherEvaluation()) {
                        System.out.println("[Server] " + w[0] + " may not use " + block + " at " + pos.method_23854());
                        return;
                    }
                }
                System.out.println("[Server] " + w[0] + " used " + block + " at " + pos.method_23854());
            }
            default -> throw new IllegalArgumentException("unknown action " + w[1]);
        }
    }

    private void frame(int mouseX, int mouseY) {
        if (client.currentScreen != null) {
            client.currentScreen.method_25394(new class_332(), mouseX, mouseY, 0f);
        }
    }

    private void printClient() {
        List<String> names = new ArrayList<>();
        for (UUID id : ClientClanState.clanMemberUuids()) {
            String n = ClientClanState.syncedMemberName(id);
            names.add(n.isEmpty() ? id.toString() : n);
        }
        names.sort(String.CASE_INSENSITIVE_ORDER);
        System.out.println(String.format("[client] clan \"%s\" #%06x members %s", ClientClanState.myClanName(),
                ClientClanState.myClanRgb(), names));
        System.out.println("[client] mates " + ClientClanMapPositions.get().stream()
                .map(e -> String.format(Locale.ROOT, "%s %s %d %d ♥%.1f", e.name(), e.dimensionId(), e.x(), e.z(), e.health()))
                .collect(Collectors.joining(", ", "[", "]")));
    }

    private class_3222 player(String name) {
        class_3222 p = server.method_3760().method_14566(name);
        if (p == null) {
            throw new IllegalArgumentException("no player " + name + " online");
        }
        return p;
    }

    private class_742 clientPlayer(String name) {
        if (client.field_1687 != null) {
            for (class_742 p : client.field_1687.method_18456()) {
                if (p.method_7334().getName().equalsIgnoreCase(name)) {
                    return p;
                }
            }
        }
        throw new IllegalArgumentException("the client sees no player " + name);
    }

    private static String command(String line) {
        int slash = line.indexOf('/');
        if (slash < 0) {
            throw new IllegalArgumentException("a command starts with /");
        }
        return line.substring(slash + 1);
    }

    private class_3218 world(String[] w, int i) {
        return server.method_3847(w.length > i ? dimension(w[i]) : class_1937.field_25179);
    }

    private static class_5321<class_1937> dimension(String name) {
        return switch (name) {
            case "overworld" -> class_1937.field_25179;
            case "the_nether" -> class_1937.field_25180;
            default -> throw new IllegalArgumentException("unknown dimension " + name);
        };
    }

    private static class_2338 pos(String[] w, int i) {
        return new class_2338(number(arg(w, i)), number(arg(w, i + 1)), number(arg(w, i + 2)));
    }

    private static String arg(String[] w, int i) {
        if (w.length <= i) {
            throw new IllegalArgumentException("missing argument " + i);
        }
        return w[i];
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }

    private static double decimal(String s) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("not a number: " + s);
        }
    }
}
