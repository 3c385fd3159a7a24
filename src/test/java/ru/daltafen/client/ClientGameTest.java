/*
 * Runs scripted games, each in a fresh temporary directory, and checks the client side from the
 * lines the game prints. It covers the settings file, clan packets, HUD heads, glow, name tags,
 * the settings screen and fetching an offline mate's skin. Most tests start from SETUP through
 * play, cut the output at a script line with after or afterLast, and look for fragments with has.
 */
package ru.daltafen.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.daltafen.Game.after;
import static ru.daltafen.Game.has;
import static ru.daltafen.Game.afterLast;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import ru.daltafen.Game;

/** The client jobs, on the game of the first player to join (Alice), with the mixins woven by the launcher. */
class ClientGameTest {
    @TempDir
    Path dir;

    /** Alice leads Red with bob and Carol; Dave has no clan. */
    private static final String[] SETUP = {"join Alice op", "join bob", "join Carol", "join Dave",
        "Alice /clan create Red", "Alice /clan invite bob", "bob /clan accept", "Alice /clan invite Carol",
        "Carol /clan accept"};

    /**
     * Runs SETUP and then the given lines in the same game. Red thus holds Alice, bob and Carol,
     * and Dave has no clan.
     */
    private String play(String... lines) throws Exception {
        return new Game(dir).play(SETUP, lines);
    }

    @Test
    void clientSettingsAreWrittenWithDefaults() throws Exception {
        Game game = new Game(dir);
        // Stopping the game is enough for the settings file to be written with its defaults.
        game.play("stop");
        String json = game.read("config/chibi_baza-client.json");
        has(json, "\"clanMateGlow\": true", "\"clanHudHeads\": true", "\"clanHudOfflineHeads\": false");
    }

    @Test
    void brokenClientSettingsReadAsDefaultsAndStayAsTheyAre() throws Exception {
        // The file breaks off mid-value. The game acts on defaults, so Bob glows and is drawn on
        // the HUD, and the broken text is left as it was.
        Game game = new Game(dir).config("chibi_baza-client.json", "{\"clanMateGlow\": fal");
        String out = game.play("join Alice", "join Bob", "Alice /clan create Red", "Alice /clan invite Bob",
                "Bob /clan accept", "glow Bob", "hud");
        has(out, "[client] glowing Bob: true", "[draw] text \"Bob\"");
        assertEquals("{\"clanMateGlow\": fal", game.read("config/chibi_baza-client.json"));
    }

    @Test
    void clanPacketsAreAppliedOnTheClient() throws Exception {
        // After tick 20 the client holds Carol's position and health; its line gives x and z (7 9)
        // without the height. The kick shrinks the member list the client holds, and the leader
        // leaving ends with an empty name and no members.
        String out = play("Carol at 7 64 9", "Carol hp 4.5", "tick 20", "client", "Alice /clan kick bob", "client",
                "Alice /clan leave", "client");
        has(after(out, "client"), "[client] clan \"Red\" #b237ed members [Alice, bob, Carol]",
                "bob minecraft:overworld 0 0 ♥20.0", "Carol minecraft:overworld 7 9 ♥4.5");
        has(after(out, "Alice /clan kick bob"), "[bob] Вас исключили из клана.");
        has(out, "[client] clan \"Red\" #b237ed members [Alice, Carol]", "[client] clan \"\" #9897af members []");
    }

    @Test
    void hudShowsClanMatesSortedWithHealth() throws Exception {
        // In the first hud bob's health shows as a dash while Carol's 5 is already there; after
        // tick 20 his 12 appears in his row. Rows are 21 px apart (names at y 40 and 61, health 9
        // below each), and neither Alice herself nor clanless Dave is drawn.
        String out = play("Carol hp 5", "bob at 0 64 0 the_nether", "bob hp 12", "hud", "tick 20", "hud");
        String first = after(out, "hud");
        has(first, "[draw] texture minecraft:textures/entity/player/", "size 16x16 uv 8,8 region 8x8 of 64x64",
                "size 16x16 uv 40,8 region 8x8", "[draw] text \"bob\" at 26,40 #FFFFFFFF shadow",
                "[draw] text \"♥ —\" at 26,49 #FFFFAAAA shadow", "[draw] text \"Carol\" at 26,61 #FFFFFFFF shadow",
                "[draw] text \"♥ 5\" at 26,70");
        assertFalse(first.contains("Dave") || first.contains("Alice"), first);
        has(afterLast(out, "hud"), "[draw] text \"♥ 12\" at 26,49");
    }

    @Test
    void hudShowsOfflineMatesDimmedWhenAskedAndNothingWhenOff() throws Exception {
        // Click 3 turns offline heads on and click 2 toggles HUD heads. Carol is then drawn at
        // 0.35 opacity; her text alpha byte 0x59 is 89 of 255, about the same. With heads off the
        // hud prints nothing, and once Alice has left, turning them back on still draws nothing.
        String out = play("quit Carol", "hud", "modmenu", "click 3", "hud", "modmenu", "click 2", "hud",
                "Alice /clan leave", "modmenu", "click 2", "hud");
        assertFalse(after(out, "hud").contains("Carol"));
        // The offline head's default skin is asked of the skin site in the background, which fails here.
        has(after(out, "hud", 1), "[client] texture chibi_baza:chibi_head/", "= resource minecraft:textures/entity/player/",
                "[draw] texture chibi_baza:chibi_head/", "tint 1.00 1.00 1.00 0.35",
                "[draw] text \"Carol\" at 26,61 #59FFFFFF shadow", "[draw] text \"♥ —\" at 26,70 #59FFAAAA shadow");
        assertTrue(Files.isDirectory(dir.resolve("chibi_baza/skin_cache")));
        assertEquals("", after(out, "hud", 2));
        assertFalse(after(out, "hud", 3).contains("[draw]"));
    }

    @Test
    void offlineHeadWithDefaultSkinIsFetchedFromSkinSiteAndCached() throws Exception {
        // The skin site stands in behind a proxy on this machine, with a certificate for its host that the game trusts.
        Path store = dir.resolve("site.p12");
        // keytool makes a self-signed RSA key for skins.example in a PKCS12 file. That file holds
        // the fake site's key below and, through the JVM flags, serves as the game's trust store,
        // so the game accepts the site.
        assertEquals(0, new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "site",
                "-keyalg", "RSA", "-dname", "CN=skins.example", "-ext", "san=dns:skins.example", "-keystore", store.toString(),
                "-storetype", "PKCS12", "-storepass", "secret").start().waitFor());
        KeyStore keys = KeyStore.getInstance("PKCS12");
        keys.load(Files.newInputStream(store), "secret".toCharArray());
        KeyManagerFactory km = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        km.init(keys, "secret".toCharArray());
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(km.getKeyManagers(), null, null);
        List<String> asked = new CopyOnWriteArrayList<>();
        Path cache = dir.resolve("chibi_baza/skin_cache");
        // The proxy listens on loopback only, on a free port with a backlog of one. Its thread
        // serves a single connection: it reads the CONNECT head, agrees, turns the same socket
        // into the TLS server end, and answers the GET with the four-byte body skin.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            Thread site = new Thread(() -> {
                try (Socket s = proxy.accept()) {
                    asked.add(head(s.getInputStream()));
                    s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, "skins.example", s.getPort(), false);
                    secure.setUseClientMode(false);
                    asked.add(head(secure.getInputStream()));
                    secure.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4\r\nConnection: close\r\n\r\nskin"
                            .getBytes(StandardCharsets.US_ASCII));
                    secure.close();
                } catch (IOException e) {
                    asked.add(e.toString());
                }
            });
            site.start();
            Game game = new Game(dir).config("chibi_baza-client.json", "{\"clanHudOfflineHeads\": true}");
            game.jvmArgs.addAll(List.of("-Dhttps.proxyPort=" + proxy.getLocalPort(), "-Djavax.net.ssl.trustStore=" + store,
                    "-Djavax.net.ssl.trustStorePassword=secret"));
            // The #pause script line runs this wait, so the second hud comes only after the
            // fetched skin is in the cache.
            game.pause = () -> awaitCachedSkin(cache);
            String out = game.play(SETUP, "quit Carol", "hud", "#pause", "hud");
            site.join(10_000);
            // There must be exactly one tunnel to port 443 and one request for Carol's skin, each
            // head cut before its protocol by head.
            assertEquals(List.of("CONNECT skins.example:443", "GET /uploads/user/skin/Carol.png"), asked);
            has(after(out, "hud", 1), "[client] texture chibi_baza:chibi_head/", "= skin file ", "chibi_baza/skin_cache/");
        }
    }

    /** The first line of an HTTP request head, read up to its blank line, without the protocol. */
    private static String head(InputStream in) throws IOException {
        // Reading stops right at the blank line. After CONNECT this matters, because the bytes
        // that follow on the same socket belong to the TLS handshake.
        StringBuilder sb = new StringBuilder();
        while (sb.indexOf("\r\n\r\n") < 0) {
            sb.append((char) in.read());
        }
        return sb.substring(0, sb.indexOf(" HTTP/"));
    }

    private static void awaitCachedSkin(Path cache) {
        try {
            // Polls every 100 ms, at most 100 times (about 10 s), for a 4-byte cache file, the
            // length of the site's body. If none appears, it returns anyway after that time.
            for (int i = 0; i < 100 && !(Files.isDirectory(cache) && Files.list(cache).anyMatch(f -> f.toFile().length() == 4)); i++) {
                Thread.sleep(100);
            }
            Thread.sleep(300);
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    void clanMatesGlowWhenGlowIsOn() throws Exception {
        // Glow follows clan membership. bob glows and Dave does not, and once click 1 turns glow
        // off, Carol does not glow either.
        String out = play("glow bob", "glow Dave", "modmenu", "click 1", "glow Carol");
        has(out, "[client] glowing bob: true", "[client] glowing Dave: false", "[client] glowing Carol: false");
    }

    @Test
    void nameTagsOfClanMatesAlwaysOthersOnlyNear() throws Exception {
        // bob's tag shows at x 100 because he is a mate. Dave's shows at x 3 and hides at x 4.5,
        // so the nearness limit lies in between. Alice, whose client this is, gets none.
        String out = play("bob at 100 64 0", "Dave at 3 64 0", "nametag bob", "nametag Dave", "Dave at 4.5 64 0",
                "nametag Dave", "nametag Alice");
        has(out, "[client] name tag bob: true", "[client] name tag Dave: true\n", "[client] name tag Alice: false");
        has(afterLast(out, "nametag Dave"), "[client] name tag Dave: false");
    }

    @Test
    void settingsScreenTogglesSaveAtOnceAndReturnToModList() throws Exception {
        // The mod menu goes to the Mods list and then this mod's screen. Buttons 1 and 3 flip glow
        // and offline heads, and button 4 or closing returns to Mods. The file is read with no
        // save step, so each toggle is written when clicked.
        Game game = new Game(dir);
        String out = game.play("modmenu", "click 1", "click 3", "click 4", "modmenu", "close");
        has(after(out, "modmenu"), "[client] screen: Mods\n[client] screen: Chibi Baza\n",
                "[draw] text \"Подсветка соклановцев: Вкл\"", "[draw] text \"Головы соклановцев на HUD: Вкл\"",
                "[draw] text \"Головы офлайн соклановцев: Выкл\"", "[draw] text \"Готово\"");
        has(after(out, "click 1"), "[draw] text \"Подсветка соклановцев: Выкл\"");
        has(after(out, "click 3"), "[draw] text \"Головы офлайн соклановцев: Вкл\"");
        assertEquals("[client] screen: Mods\n", after(out, "click 4"));
        has(after(out, "close"), "[client] screen: Mods");
        has(game.read("config/chibi_baza-client.json"), "\"clanMateGlow\": false", "\"clanHudHeads\": true",
                "\"clanHudOfflineHeads\": true");
    }
}
