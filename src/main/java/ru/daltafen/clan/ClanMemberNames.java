/*
 * Turns a member UUID into a display name, trying the online player list first and then the
 * server's profile cache.
 */
package ru.daltafen.clan;

import com.mojang.authlib.GameProfile;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.class_3312;
import net.minecraft.server.MinecraftServer;

public final class ClanMemberNames {
    private ClanMemberNames() {
    }

    /** Ник участника по онлайну, иначе из кэша профилей сервера; может быть пустой строкой. */
    public static String resolve(MinecraftServer server, UUID memberId) {
        class_3222 online = server.method_3760().method_14602(memberId);
        if (online != null) {
            return online.method_7334().getName();
        }
        class_3312 cache = server.method_3793();
        if (cache != null) {
            Optional<GameProfile> p = cache.method_14512(memberId);
            if (p.isPresent()) {
                String n = p.get().getName();
                if (n != null && !n.isBlank()) {
                    return n;
                }
            }
        }
        // Returns an empty string, not null, when the player is offline and the cache has no
        // non-blank name.
        return "";
    }
}
