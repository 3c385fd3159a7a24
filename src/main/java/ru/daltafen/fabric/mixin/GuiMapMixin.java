/*
 * Injects two hooks into GuiMap.render. The first runs just before the ARROW config field is read
 * and draws base markers, then clan-mate heads, through XaeroBazaMapImpl. The second runs at the
 * method's tail and draws the hover label. Both hooks read GuiMap state through GuiMapAccessor on
 * each call, so they use the current camera and zoom.
 */
package ru.daltafen.fabric.mixin;

import net.minecraft.class_332;

import org.objectweb.asm.Opcodes;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import ru.daltafen.client.fabric.XaeroBazaMapImpl;

import xaero.map.gui.GuiMap;

/**
 * Рисуем маркеры баз и головы соклановцев на карте сами; точки берём из {@link GuiMapAccessor}.
 * <p>
 * Наш код стоит перед чтением {@code ARROW} в {@code GuiMap.render}, т.е. до отрисовки стрелки игрока.
 */
@Mixin(value = GuiMap.class, remap = false)
public abstract class GuiMapMixin {

    /**
     * Shadowing this method lets it be passed as a method reference, so XaeroBazaMapImpl can set
     * GuiMap's colour buffer while it draws.
     */
    @Shadow
    protected abstract void setColourBuffer(float r, float g, float b, float a);

    /**
     * Цель {@code ARROW} не ремапится ({@code remap = false}), дескриптор {@code render} с {@link class_332} — ремапится ({@code remap = true}).
     */
    @Inject(
            method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At(
                    value = "FIELD",
                    target = "Lxaero/map/common/config/option/WorldMapProfiledConfigOptions;ARROW:Lxaero/lib/common/config/option/BooleanConfigOption;",
                    opcode = Opcodes.GETSTATIC,
                    remap = false
            ),
            remap = true)
    private void chibiBazaBaseMarkers(class_332 graphics, int mouseX, int mouseY, float partial, CallbackInfo ci) {
        // The compiler sees this mixin class rather than GuiMap, so the cast has to go through
        // Object. Once the mixin is merged into GuiMap at run time, both casts succeed.
        GuiMap self = (GuiMap) (Object) this;
        GuiMapAccessor a = (GuiMapAccessor) this;
        XaeroBazaMapImpl.renderBaseMarkers(
                self,
                this::setColourBuffer,
                graphics,
                a.chibiBazaMapProcessor(),
                a.chibiBazaCameraX(),
                a.chibiBazaCameraZ(),
                a.chibiBazaUserScale(),
                a.chibiBazaPrevPlayerDimDiv());
        // This takes the same arguments as the marker call and runs after it, so heads are drawn
        // later in the same frame.
        XaeroBazaMapImpl.renderClanMateHeads(
                self,
                this::setColourBuffer,
                graphics,
                a.chibiBazaMapProcessor(),
                a.chibiBazaCameraX(),
                a.chibiBazaCameraZ(),
                a.chibiBazaUserScale(),
                a.chibiBazaPrevPlayerDimDiv());
    }

    @Inject(
            method = "render(Lnet/minecraft/client/gui/GuiGraphics;IIF)V",
            at = @At("TAIL"),
            remap = true)
    private void chibiBazaBaseTooltip(class_332 graphics, int mouseX, int mouseY, float partial, CallbackInfo ci) {
        GuiMapAccessor a = (GuiMapAccessor) this;
        // Because it runs at TAIL, the label comes after everything else render draws. Unlike the
        // marker hook, it passes the mouse position and the whole accessor, which gives access to
        // the hovered-block fields.
        XaeroBazaMapImpl.renderMapHoverLabel(graphics, mouseX, mouseY, a.chibiBazaMapProcessor(), a);
    }
}
