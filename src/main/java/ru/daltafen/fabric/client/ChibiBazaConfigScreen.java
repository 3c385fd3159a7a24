/*
 * Settings screen with three toggle buttons for the client config and a button that returns to the
 * parent screen. Each toggle flips its field on the shared active config, relabels itself, and
 * saves immediately, so changes persist without a confirm step. The buttons are stacked and
 * centred horizontally, and rendering draws the background, then the title, then the widgets.
 */
package ru.daltafen.fabric.client;

import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import ru.daltafen.config.ChibiBazaClientConfig;

public final class ChibiBazaConfigScreen extends class_437 {
    private final class_437 parent;

    public ChibiBazaConfigScreen(class_437 parent) {
        super(class_2561.method_43470("Chibi Baza"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        // The lambdas capture this instance, so after a reload while the screen is open they still
        // edit and save the old object.
        ChibiBazaClientConfig cfg = ChibiBazaClientConfig.getActive();
        int cx = this.field_22789 / 2;
        // The toggles start at a quarter of the height and sit 28 apart, leaving 8 between buttons
        // 20 high and 200 wide centred on cx.
        int y = this.field_22790 / 4;

        this.method_37063(class_4185.method_46430(toggleLabel("Подсветка соклановцев", cfg.clanMateGlow),
                        button -> {
                            // Flipped before relabelling so the label shows the new state.
                            cfg.clanMateGlow = !cfg.clanMateGlow;
                            button.method_25355(toggleLabel("Подсветка соклановцев", cfg.clanMateGlow));
                            // Each click rewrites the whole file.
                            cfg.save();
                        })
                .method_46434(cx - 100, y, 200, 20)
                .method_46431());

        y += 28;
        this.method_37063(class_4185.method_46430(toggleLabel("Головы соклановцев на HUD", cfg.clanHudHeads),
                        button -> {
                            cfg.clanHudHeads = !cfg.clanHudHeads;
                            button.method_25355(toggleLabel("Головы соклановцев на HUD", cfg.clanHudHeads));
                            cfg.save();
                        })
                .method_46434(cx - 100, y, 200, 20)
                .method_46431());

        y += 28;
        this.method_37063(class_4185.method_46430(toggleLabel("Головы офлайн соклановцев", cfg.clanHudOfflineHeads),
                        button -> {
                            cfg.clanHudOfflineHeads = !cfg.clanHudOfflineHeads;
                            button.method_25355(toggleLabel("Головы офлайн соклановцев", cfg.clanHudOfflineHeads));
                            cfg.save();
                        })
                .method_46434(cx - 100, y, 200, 20)
                .method_46431());

        // A button 100 wide centred 36 above the bottom edge, making the same call that
        // method_25419 makes.
        this.method_37063(class_4185.method_46430(class_2561.method_43470("Готово"), button -> this.field_22787.method_1507(this.parent))
                .method_46434(cx - 50, this.field_22790 - 36, 100, 20)
                .method_46431());
    }

    private static class_2561 toggleLabel(String base, boolean on) {
        // For example, ("Подсветка соклановцев", true) gives "Подсветка соклановцев: Вкл".
        return class_2561.method_43470(base + ": " + (on ? "Вкл" : "Выкл"));
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        this.method_25420(graphics);
        // The background comes first and super afterwards, so the title and widgets draw over it.
        // The title is centred at y 20 in white.
        graphics.method_27534(this.field_22793, this.field_22785, this.field_22789 / 2, 20, 0xFFFFFF);
        super.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    @Override
    public void method_25419() {
        // The field is checked for null before the switch back to the parent.
        if (this.field_22787 != null) {
            this.field_22787.method_1507(this.parent);
        }
    }
}
