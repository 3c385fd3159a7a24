/*
 * Overrides shouldShowName at its head for class_1657 entities other than the client's own
 * field_1724. Clan mates always get true, and other players get false beyond
 * PlayerNametagRules.nearDistanceSq(). Within that range the original method runs unchanged.
 */
package ru.daltafen.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_310;
import net.minecraft.class_922;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.daltafen.client.ClientClanState;
import ru.daltafen.client.PlayerNametagRules;

@Mixin(class_922.class)
public abstract class LivingEntityRendererNametagMixin {

    /**
     * {@code class_922} — общий супертип рендереров живых сущностей, включая игроков.
     * Соклановцам ник показывается всегда, остальным игрокам — только вблизи.
     */
    @Inject(method = "shouldShowName", at = @At("HEAD"), cancellable = true)
    private void chibiBaza$playerNametagProximity(class_1309 entity, CallbackInfoReturnable<Boolean> cir) {
        if (!(entity instanceof class_1657)) {
            return;
        }
        class_310 mc = class_310.method_1551();
        if (mc.field_1724 == null) {
            return;
        }
        // Returning without a value leaves the client's own entity to the original logic.
        if (entity == mc.field_1724) {
            return;
        }
        if (ClientClanState.isClanMate(entity.method_5667())) {
            cir.setReturnValue(true);
            return;
        }
        // This squared distance is compared with a squared threshold, which avoids a square root.
        // A distance exactly equal to the limit still counts as near.
        double dsq = mc.method_1561().method_23168(entity);
        if (dsq > PlayerNametagRules.nearDistanceSq()) {
            cir.setReturnValue(false);
        }
    }
}
