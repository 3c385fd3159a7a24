// Stand-in for Xaero's World Map screen. Map coordinates are world X/Z divided by prevPlayerDimDiv; a map
// point is drawn at the screen centre plus (map - camera) * scale. render() works out the block under the
// mouse, draws the background, reads ARROW (GETSTATIC) and draws the client player's arrow.
package xaero.map.gui;

import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;
import net.minecraft.class_5321;
import net.minecraft.class_746;

import com.mojang.blaze3d.systems.RenderSystem;

import xaero.map.MapProcessor;
import xaero.map.common.config.option.WorldMapProfiledConfigOptions;

public class GuiMap extends class_437 {
    private final MapProcessor mapProcessor;
    private double cameraX;
    private double cameraZ;
    private double scale;
    private double userScale;
    private double prevPlayerDimDiv;
    private int mouseBlockPosX;
    private int mouseBlockPosZ;
    private class_5321<class_1937> mouseBlockDim;

    public GuiMap(MapProcessor mapProcessor, double cameraX, double cameraZ, double scale, double dimDiv) {
        super(class_2561.method_43470("World Map"));
        this.mapProcessor = mapProcessor;
        this.cameraX = cameraX;
        this.cameraZ = cameraZ;
        this.scale = scale;
        this.userScale = scale;
        this.prevPlayerDimDiv = dimDiv;
    }

    protected void setColourBuffer(float r, float g, float b, float a) {
        RenderSystem.setShaderColor(r, g, b, a);
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        mouseBlockPosX = (int) Math.floor((cameraX + (mouseX - field_22789 / 2.0) / scale) * prevPlayerDimDiv);
        mouseBlockPosZ = (int) Math.floor((cameraZ + (mouseY - field_22790 / 2.0) / scale) * prevPlayerDimDiv);
        mouseBlockDim = mapProcessor.getMapWorld().getCurrentDimensionId();
        context.method_25294(0, 0, field_22789, field_22790, 0xFF000000);
        class_746 player = class_310.method_1551().field_1724;
        if (WorldMapProfiledConfigOptions.ARROW.get() && player != null) {
            int px = (int) Math.round(field_22789 / 2.0 + (player.x / prevPlayerDimDiv - cameraX) * scale);
            int pz = (int) Math.round(field_22790 / 2.0 + (player.z / prevPlayerDimDiv - cameraZ) * scale);
            context.method_25294(px - 2, pz - 2, px + 2, pz + 2, 0xFFFFFFFF);
        }
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
