/*
 * Exposes GuiMap's private fields as Mixin accessor methods. With remap = false, the field names
 * are matched exactly as written. GuiMapMixin casts its own instance to this interface to read the
 * map processor, camera position, scales and hovered block on every frame.
 */
package ru.daltafen.fabric.mixin;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import xaero.map.MapProcessor;
import xaero.map.gui.GuiMap;

@Mixin(value = GuiMap.class, remap = false)
public interface GuiMapAccessor {
    @Accessor("mapProcessor")
    MapProcessor chibiBazaMapProcessor();

    @Accessor("cameraX")
    double chibiBazaCameraX();

    @Accessor("cameraZ")
    double chibiBazaCameraZ();

    @Accessor("scale")
    double chibiBazaScale();

    @Accessor("userScale")
    double chibiBazaUserScale();

    @Accessor("prevPlayerDimDiv")
    double chibiBazaPrevPlayerDimDiv();

    @Accessor("mouseBlockPosX")
    int chibiBazaMouseBlockPosX();

    @Accessor("mouseBlockPosZ")
    int chibiBazaMouseBlockPosZ();

    @Accessor("mouseBlockDim")
    class_5321<class_1937> chibiBazaMouseBlockDim();
}
