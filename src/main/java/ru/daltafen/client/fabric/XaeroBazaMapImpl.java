package ru.daltafen.client.fabric;

import java.util.List;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_5321;

import ru.daltafen.baza.BazaClientView;
import ru.daltafen.client.ClanMateMapEntry;
import ru.daltafen.client.ClientClanSkinTexture;
import ru.daltafen.fabric.mixin.GuiMapAccessor;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;

/**
 * Fabric side of {@link ru.daltafen.client.XaeroBazaMap}: keeps the last synced bases and clan mates and
 * draws them on Xaero's world map. A world X/Z lands on screen at the map centre plus
 * (X / dimension divisor - camera) * scale.
 */
public final class XaeroBazaMapImpl {
    /** Receives GuiMap's setColourBuffer, so markers are tinted through the map's own colour buffer. */
    @FunctionalInterface
    public interface ColourSetter {
        void set(float r, float g, float b, float a);
    }

    private static final int HEAD_SIZE = 8;
    private static final float MARKER_ALPHA = 0.4f;

    /** Immutable lists swapped whole, so a frame always draws one complete sync. */
    private static volatile List<BazaClientView> bases = List.of();
    private static volatile List<ClanMateMapEntry> clanMates = List.of();

    private XaeroBazaMapImpl() {
    }

    public static void init() {
        bases = List.of();
        clanMates = List.of();
    }

    public static void onBasesSynced(List<BazaClientView> views) {
        bases = views == null ? List.of() : List.copyOf(views);
    }

    public static void onClanMatesSynced(List<ClanMateMapEntry> entries) {
        clanMates = entries == null ? List.of() : List.copyOf(entries);
    }

    static int toScreen(double world, double camera, double scale, double dimDiv, int screenSize) {
        return (int) Math.round(screenSize / 2.0 + (world / dimDiv - camera) * scale);
    }

    /** The same X/Z cylinder rule as BaseUseGuard: Y is ignored and the edge is inside. */
    static boolean insideBase(BazaClientView base, int blockX, int blockZ) {
        long dx = blockX - base.x();
        long dz = blockZ - base.z();
        return dx * dx + dz * dz <= (long) base.radius() * base.radius();
    }

    public static void renderBaseMarkers(GuiMap map, ColourSetter colour, class_332 graphics, MapProcessor mapProcessor,
            double cameraX, double cameraZ, double userScale, double prevPlayerDimDiv) {
        class_5321<class_1937> dim = mapProcessor.getMapWorld().getCurrentDimensionId();
        if (dim == null) {
            return;
        }
        for (BazaClientView base : bases) {
            if (!base.matchesDimension(dim)) {
                continue;
            }
            int sx = toScreen(base.x(), cameraX, userScale, prevPlayerDimDiv, map.field_22789);
            int sz = toScreen(base.z(), cameraZ, userScale, prevPlayerDimDiv, map.field_22790);
            int r = Math.max(1, (int) Math.round(base.radius() / prevPlayerDimDiv * userScale));
            int rgb = base.ownerRgb();
            colour.set(((rgb >> 16) & 0xFF) / 255f, ((rgb >> 8) & 0xFF) / 255f, (rgb & 0xFF) / 255f, MARKER_ALPHA);
            graphics.method_25294(sx - r, sz - r, sx + r, sz + r, 0xFFFFFFFF);
            colour.set(1f, 1f, 1f, 1f);
        }
    }

    public static void renderClanMateHeads(GuiMap map, ColourSetter colour, class_332 graphics, MapProcessor mapProcessor,
            double cameraX, double cameraZ, double userScale, double prevPlayerDimDiv) {
        class_5321<class_1937> dim = mapProcessor.getMapWorld().getCurrentDimensionId();
        class_310 mc = class_310.method_1551();
        for (ClanMateMapEntry mate : clanMates) {
            if (!mate.matchesDimension(dim)) {
                continue;
            }
            int x = toScreen(mate.x(), cameraX, userScale, prevPlayerDimDiv, map.field_22789) - HEAD_SIZE / 2;
            int y = toScreen(mate.z(), cameraZ, userScale, prevPlayerDimDiv, map.field_22790) - HEAD_SIZE / 2;
            class_2960 skin = ClientClanSkinTexture.clanMateHeadSkin(mc, mate.playerId(), mate.name());
            // Face, then the hat layer over it, as on the HUD.
            graphics.method_25293(skin, x, y, HEAD_SIZE, HEAD_SIZE, 8f, 8f, 8, 8, 64, 64);
            graphics.method_25293(skin, x, y, HEAD_SIZE, HEAD_SIZE, 40f, 8f, 8, 8, 64, 64);
        }
    }

    public static void renderMapHoverLabel(class_332 graphics, int mouseX, int mouseY, MapProcessor mapProcessor,
            GuiMapAccessor map) {
        class_5321<class_1937> dim = map.chibiBazaMouseBlockDim();
        if (dim == null) {
            return;
        }
        // Where bases overlap, the first in sync order is named, as in BaseUseGuard.
        for (BazaClientView base : bases) {
            if (base.matchesDimension(dim) && insideBase(base, map.chibiBazaMouseBlockPosX(), map.chibiBazaMouseBlockPosZ())) {
                String owner = base.hasOwnerClan() ? "клан «" + base.ownerClan() + "»" : "свободна";
                graphics.method_51433(class_310.method_1551().field_1772, base.displayName() + " — " + owner,
                        mouseX + 8, mouseY - 12, 0xFFFFFFFF, true);
                return;
            }
        }
    }
}
