/*
 * Draws a column of clan-mate rows at the top left of the HUD, each with a skin face, the nick and
 * an HP line. `render` first checks the config flag and a non-empty clan name. It then gathers
 * online mates from the connection's player list and, if offline heads are enabled, adds the other
 * synced members, whose skins come from `ClientClanSkinTexture`. The rows are sorted by name and
 * drawn top to bottom. `healthFor` supplies HP from a loaded player entity, falling back to the
 * server-sent values in `ClientClanMateServerHealth`. Offline rows are drawn at
 * `OFFLINE_HEAD_ALPHA`.
 */
package ru.daltafen.client;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_5253;
import net.minecraft.class_634;
import net.minecraft.class_640;

import ru.daltafen.config.ChibiBazaClientConfig;

/**
 * HUD своего клана: голова + ник + HP для участников клана (онлайн из таб-листа и, по настройке,
 * оффлайн по синхронизированным никам). Проверка по ClientClanState. Список сортирован по нику (A–Z).
 * Позиция — слева сверху.
 */
public final class ClanHudOverlay {
    private static final int HEAD_SIZE = 16;
    private static final int GAP = 3;
    private static final int TEXT_PAD = 4;   // отступ текста от головы
    /** Левый отступ головы. */
    private static final int MARGIN_X = 6;
    private static final int MARGIN_TOP = 40;
    /**
     * Opacity for offline faces; `hudTextColor` scales 0xFF by this same factor, giving 89.25
     * before the `class_3532` conversion.
     */
    private static final float OFFLINE_HEAD_ALPHA = 0.35f;

    /**
     * One row to draw; `sortName` is both the sort key and the text shown, and `offline` selects
     * the dimmed style.
     */
    private record HeadSlot(UUID playerId, String sortName, class_2960 skin, boolean offline) {}

    private ClanHudOverlay() {}

    public static void render(class_332 graphics, float partialTick) {
        if (!ChibiBazaClientConfig.getActive().clanHudHeads) return;
        if (ClientClanState.myClanName().isEmpty()) return;

        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) return;
        class_634 connection = mc.field_1724.field_3944;
        if (connection == null) return;

        UUID self = mc.field_1724.method_5667();
        boolean offlineHeads = ChibiBazaClientConfig.getActive().clanHudOfflineHeads;
        List<HeadSlot> slots = new ArrayList<>();
        // Ids already taken from the player list, so the offline pass skips them and no mate
        // appears twice.
        Set<UUID> onlineClanMateIds = new HashSet<>();

        // Онлайн-участники из таб-листа, принадлежность к клану — по ClientClanState.
        for (class_640 info : connection.method_2880()) {
            UUID id = info.method_2966().getId();
            // The local player is never listed, even when the clan state includes them.
            if (self.equals(id)) continue;
            if (!ClientClanState.isClanMate(id)) continue;
            onlineClanMateIds.add(id);
            slots.add(new HeadSlot(id, info.method_2966().getName(), info.method_2968(), false));
        }
        if (offlineHeads) {
            for (UUID id : ClientClanState.clanMemberUuids()) {
                if (self.equals(id) || onlineClanMateIds.contains(id)) continue;
                String name = ClientClanState.syncedMemberName(id);
                // Members with no synced name are skipped: there is nothing to show or sort by,
                // and no nick for the skin download.
                if (name.isEmpty()) continue;
                class_2960 skin = ClientClanSkinTexture.clanMateHeadSkin(mc, id, name);
                slots.add(new HeadSlot(id, name, skin, true));
            }
        }

        if (slots.isEmpty()) return;
        // Case-insensitive, so "alex" sorts before "Bob"; online and offline rows are mixed
        // together by name.
        slots.sort(Comparator.comparing(HeadSlot::sortName, String.CASE_INSENSITIVE_ORDER));

        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Text starts right of the head: 6 + 16 + 4 = 26.
        int textX = MARGIN_X + HEAD_SIZE + TEXT_PAD;
        int y = MARGIN_TOP;
        // Clamped to at least 1 so the HP line is always placed below the nick line.
        int lineStep = Math.max(mc.field_1772.field_2000, 1);

        for (HeadSlot slot : slots) {
            boolean dimmed = slot.offline();
            drawFace(graphics, slot.skin(), MARGIN_X, y, dimmed ? OFFLINE_HEAD_ALPHA : 1f);
            Float hp = healthFor(mc, slot.playerId());
            // HP is rounded to a whole number; a dash shows when neither a loaded entity nor
            // server data has a value.
            String healthLine = hp != null ? "♥ " + Math.round(hp) : "♥ —";
            int nickColor = hudTextColor(255, 255, 255, dimmed);
            int hpColor = hudTextColor(255, 170, 170, dimmed);
            graphics.method_51433(mc.field_1772, slot.sortName(), textX, y, nickColor, true);
            graphics.method_51433(mc.field_1772, healthLine, textX, y + lineStep, hpColor, true);
            // The row advances by the taller of head-plus-gap and two text lines plus gap; with
            // `lineStep` 9 that is max(19, 21) = 21.
            y += Math.max(HEAD_SIZE + GAP, lineStep * 2 + GAP);
        }
    }

    private static int hudTextColor(int r, int g, int b, boolean dimmed) {
        int alpha = dimmed ? class_3532.method_15375(0xFF * OFFLINE_HEAD_ALPHA) : 255;
        return class_5253.class_5254.method_27764(alpha, r, g, b);
    }

    /**
     * Searches the players in `mc.field_1687` first, so loaded mates show current HP. Otherwise it
     * returns the last server-sent value, or null if none arrived.
     */
    private static Float healthFor(class_310 mc, UUID id) {
        if (id == null) return null;
        if (mc.field_1687 != null) {
            for (class_1657 player : mc.field_1687.method_18456()) {
                if (id.equals(player.method_5667())) {
                    return player.method_6032();
                }
            }
        }
        return ClientClanMateServerHealth.get(id);
    }

    /** Лицо скина 8×8 + слой шляпы; {@code alpha} 1 = непрозрачно, 0.35 = оффлайн. */
    private static void drawFace(class_332 graphics, class_2960 skin, int x, int y, float alpha) {
        // Opaque faces rely on the blend state `render` already set; translucent ones set it again
        // here.
        if (alpha < 0.999f) {
            RenderSystem.enableBlend();
            RenderSystem.defaultBlendFunc();
        }
        applyFaceTint(graphics, alpha);
        // The same rectangle is drawn twice: first the 8×8 region at texture offset (8,8), then
        // the one at (40,8), each taken from a 64×64 texture and scaled to `HEAD_SIZE`.
        graphics.method_25293(skin, x, y, HEAD_SIZE, HEAD_SIZE, 8f, 8f, 8, 8, 64, 64);
        applyFaceTint(graphics, alpha);
        graphics.method_25293(skin, x, y, HEAD_SIZE, HEAD_SIZE, 40f, 8f, 8, 8, 64, 64);
        // Resets the tint to opaque white on both the graphics object and `RenderSystem`, so later
        // HUD drawing is not left translucent.
        graphics.method_51422(1f, 1f, 1f, 1f);
        RenderSystem.setShaderColor(1f, 1f, 1f, 1f);
    }

    private static void applyFaceTint(class_332 graphics, float alpha) {
        graphics.method_51422(1f, 1f, 1f, alpha);
        RenderSystem.setShaderColor(1f, 1f, 1f, alpha);
    }
}
