/*
 * Blocks right-clicks on restricted blocks inside a base whose owner clan the player is not in. A
 * block is restricted if it is in a fixed set or carries the class_3481.field_15493 tag. The
 * handler narrows the case in steps: only class_3222 players are checked, then only restricted
 * blocks, then only positions inside some base's horizontal circle, then players without a bypass,
 * then bases that have an owner clan. The interaction is cancelled only when all of these hold and
 * the player's clan name differs from the owner's.
 */
package ru.daltafen.baza;

import dev.architectury.event.EventResult;
import dev.architectury.event.events.common.InteractionEvent;

import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3222;
import net.minecraft.class_3481;

import ru.daltafen.clan.ClanSavedData;

public final class BaseUseGuard {
    /**
     * Blocks whose use is restricted inside owned bases. The static block below fills the set
     * once, and it is only read afterwards.
     */
    private static final Set<class_2248> BASE_CONTROL_BLOCKS = new HashSet<>();

    static {
        BASE_CONTROL_BLOCKS.add(class_2246.field_10363);
        BASE_CONTROL_BLOCKS.add(class_2246.field_10057);
        BASE_CONTROL_BLOCKS.add(class_2246.field_10066);
        BASE_CONTROL_BLOCKS.add(class_2246.field_10417);
        BASE_CONTROL_BLOCKS.add(class_2246.field_10553);
        BASE_CONTROL_BLOCKS.add(class_2246.field_10278);
        BASE_CONTROL_BLOCKS.add(class_2246.field_10493);
        BASE_CONTROL_BLOCKS.add(class_2246.field_37559);
        BASE_CONTROL_BLOCKS.add(class_2246.field_42743);
        BASE_CONTROL_BLOCKS.add(class_2246.field_40286);
        BASE_CONTROL_BLOCKS.add(class_2246.field_22100);
        BASE_CONTROL_BLOCKS.add(class_2246.field_22101);
        BASE_CONTROL_BLOCKS.add(class_2246.field_10494);
        BASE_CONTROL_BLOCKS.add(class_2246.field_23864);
    }

    private BaseUseGuard() {}

    public static void register() {
        InteractionEvent.RIGHT_CLICK_BLOCK.register((player, hand, pos, face) -> {
            // Anything that is not a class_3222 passes untouched, so the rest of the handler can
            // use the server-side level and UUID.
            if (!(player instanceof class_3222 sp)) {
                return EventResult.pass();
            }
            class_2680 state = sp.method_37908().method_8320(pos);
            class_2248 block = state.method_26204();
            boolean restricted = BASE_CONTROL_BLOCKS.contains(block) || state.method_26164(class_3481.field_15493);
            if (!restricted) {
                return EventResult.pass();
            }
            Optional<BazaEntry> base = findBaseAt(sp, pos);
            if (base.isEmpty()) {
                return EventResult.pass();
            }
            // The bypass is checked after the base lookup, so players standing outside every base
            // never reach it.
            if (BazaUseBypass.hasBypass(sp)) {
                return EventResult.pass();
            }
            BazaEntry b = base.get();
            if (!b.hasOwnerClan()) {
                return EventResult.pass();
            }
            ClanSavedData clans = ClanSavedData.get(sp.method_51469());
            String clan = clans.clanNameForPlayer(sp.method_5667());
            // A player with no clan gets null here and is denied. The names are compared
            // case-sensitively, so "Red" does not match "red".
            if (clan != null && clan.equals(b.ownerClan())) {
                return EventResult.pass();
            }
            return EventResult.interruptFalse();
        });
    }

    /**
     * Returns the first base, in data.all() order, whose dimension matches the player's current
     * level and whose XZ circle contains pos. Where bases overlap, only that first one decides.
     */
    private static Optional<BazaEntry> findBaseAt(class_3222 player, class_2338 pos) {
        BazaSavedData data = BazaSavedData.get(player.method_51469());
        for (BazaEntry e : data.all()) {
            if (!e.dimension().equals(player.method_37908().method_27983())) {
                continue;
            }
            if (!insideCylinderXZ(e.center(), e.radius(), pos)) {
                continue;
            }
            return Optional.of(e);
        }
        return Optional.empty();
    }

    /**
     * Y is ignored, so a base covers every height. Example: center (0,64,0), radius 5 and pos
     * (3,200,4) give 9+16=25 <= 25, so the position is inside.
     */
    private static boolean insideCylinderXZ(class_2338 center, int radius, class_2338 pos) {
        int dx = pos.method_10263() - center.method_10263();
        int dz = pos.method_10260() - center.method_10260();
        return (dx * dx + dz * dz) <= (radius * radius);
    }
}
