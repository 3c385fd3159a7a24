/*
 * Forces isCurrentlyGlowing to return true for class_1657 instances that are clan mates, when the
 * clanMateGlow option is on. If any check fails, the hook returns without setting a value, so the
 * original method decides.
 */
package ru.daltafen.mixin;

import net.minecraft.class_1297;
import net.minecraft.class_1657;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.daltafen.client.ClientClanState;
import ru.daltafen.config.ChibiBazaClientConfig;

/**
 * Подсвечивает соклановцев, если это включено в клиентском конфиге.
 */
@Mixin(class_1297.class)
public abstract class EntityClanGlowMixin {

    @Inject(method = "isCurrentlyGlowing", at = @At("HEAD"), cancellable = true)
    private void chibiBaza$clanMateGlowing(CallbackInfoReturnable<Boolean> cir) {
        class_1297 self = (class_1297) (Object) this;
        if (!(self instanceof class_1657)) {
            return;
        }
        if (!ChibiBazaClientConfig.getActive().clanMateGlow) {
            return;
        }
        if (!ClientClanState.isClanMate(self.method_5667())) {
            return;
        }
        class_310 mc = class_310.method_1551();
        // The override is skipped while either of these client fields is null, so glow is only
        // forced once both are set.
        if (mc.field_1724 == null || mc.field_1687 == null) {
            return;
        }
        cir.setReturnValue(true);
    }
}
