// Stand-in for Xaero's WorldMapProfiledConfigOptions: whether the map draws the player arrow.
package xaero.map.common.config.option;

import xaero.lib.common.config.option.BooleanConfigOption;

public final class WorldMapProfiledConfigOptions {
    public static final BooleanConfigOption ARROW = new BooleanConfigOption(true);

    private WorldMapProfiledConfigOptions() {
    }
}
