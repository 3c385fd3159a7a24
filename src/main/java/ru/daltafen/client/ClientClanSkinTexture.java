/*
 * Picks a texture id for a clan mate's head. A player-list entry is used first. Otherwise
 * `method_44705` is asked with a profile built from the id and nick. If it returns that id's
 * default skin and the nick is not blank, a per-nick texture id is registered. That id is backed
 * first by the default skin, then by a PNG downloaded from the upload URL and cached under
 * `mc.field_1697`. The concurrent key set limits each nick to at most one download attempt per
 * process.
 */
package ru.daltafen.client;

import com.mojang.authlib.GameProfile;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1046;
import net.minecraft.class_1049;
import net.minecraft.class_1068;
import net.minecraft.class_156;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_640;

/**
 * Текстура головы для клан-мейтов в HUD: если игрок есть в таб-листе — его скин оттуда; иначе скин
 * из менеджера скинов, а дефолтный Steve/Alex подменяем на файл {@code uploads/user/skin/<никнейм>.png} с сайта.
 */
public final class ClientClanSkinTexture {

    private static final String CHIBI_UPLOAD_SKIN_URL_PREFIX =
            "https://skins.example/uploads/user/skin/";

    /**
     * `add` returning false makes later calls reuse the id without downloading again, whether or
     * not the first attempt succeeded.
     */
    private static final Set<String> REGISTERED_CHIBI_HEAD_KEYS = ConcurrentHashMap.newKeySet();

    private ClientClanSkinTexture() {
    }

    /**
     * @param nameForFallback ник для загрузки скина с сайта, если скин получается дефолтным Steve/Alex.
     */
    public static class_2960 clanMateHeadSkin(class_310 mc, UUID playerId, String nameForFallback) {
        if (mc.method_1562() != null) {
            class_640 info = mc.method_1562().method_2871(playerId);
            if (info != null) {
                return info.method_2968();
            }
        }
        // A null nick becomes empty, which turns off the download fallback below.
        String name = nameForFallback == null ? "" : nameForFallback.trim();
        GameProfile profile = new GameProfile(playerId, name);
        class_2960 skin = mc.method_1582().method_44705(profile);
        class_2960 defaultSkin = class_1068.method_4648(playerId);
        // Only a result equal to the id's default skin triggers the fallback; with a blank nick
        // the default skin is returned as is.
        if (skin.equals(defaultSkin) && !name.isEmpty()) {
            return ensureChibiUploadSkinTexture(mc, playerId, name);
        }
        return skin;
    }

    /**
     * Returns the first 8 SHA-256 bytes as 16 lowercase hex digits, so a nick always maps to the
     * same texture id and cache file name. Nicks that differ only in case get different keys.
     * Without SHA-256 it falls back to the decimal hash code.
     */
    private static String stableKeyForNick(String nick) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] digest = md.digest(nick.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(16);
            for (int i = 0; i < 8; i++) {
                sb.append(String.format("%02x", digest[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(Objects.hashCode(nick));
        }
    }

    private static String uploadSkinUrl(String nick) {
        // `URLEncoder` turns spaces into '+', which is not a space in a path, so they become %20:
        // "a b" gives "a%20b.png".
        String encoded = URLEncoder.encode(nick, StandardCharsets.UTF_8).replace("+", "%20");
        return CHIBI_UPLOAD_SKIN_URL_PREFIX + encoded + ".png";
    }

    private static class_2960 ensureChibiUploadSkinTexture(class_310 mc, UUID playerId, String nick) {
        String key = stableKeyForNick(nick);
        class_2960 id = new class_2960("chibi_baza", "chibi_head/" + key);
        if (REGISTERED_CHIBI_HEAD_KEYS.add(key)) {
            class_2960 defSkin = class_1068.method_4648(playerId);
            // Registering the default skin first means the returned id draws at once, before the
            // download finishes or if it fails.
            mc.method_1531().method_4616(id, new class_1049(defSkin));
            File dir = new File(mc.field_1697, "chibi_baza/skin_cache");
            //noinspection ResultOfMethodCallIgnored
            dir.mkdirs();
            File cache = new File(dir, key + ".png");
            String urlStr = uploadSkinUrl(nick);
            // Network and file work run on the `class_156.method_18349` executor; the texture
            // registration is handed back through `mc.execute`.
            class_156.method_18349().execute(() -> {
                try {
                    HttpURLConnection connection =
                            (HttpURLConnection) new URL(urlStr).openConnection();
                    connection.setInstanceFollowRedirects(true);
                    connection.setConnectTimeout(8000);
                    connection.setReadTimeout(8000);
                    connection.setRequestProperty("User-Agent", "ChibiBaza");
                    // Any status other than 200 leaves the default skin registered under the id.
                    if (connection.getResponseCode() != 200) {
                        connection.disconnect();
                        return;
                    }
                    try (InputStream input = connection.getInputStream();
                         FileOutputStream output = new FileOutputStream(cache)) {
                        input.transferTo(output);
                    }
                    // Re-registers the same id from the cache file, so rows already holding this
                    // id show the downloaded skin without a new lookup.
                    mc.execute(
                            () -> mc.method_1531().method_4616(
                                    id, new class_1046(cache, urlStr, id, true, () -> {})));
                } catch (Exception ignored) {
                }
            });
        }
        return id;
    }
}
