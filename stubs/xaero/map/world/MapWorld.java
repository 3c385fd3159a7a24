// Stand-in for Xaero's World Map MapWorld: the dimension the map shows.
package xaero.map.world;

import net.minecraft.class_1937;
import net.minecraft.class_5321;

public class MapWorld {
    private class_5321<class_1937> currentDimensionId = class_1937.field_25179;

    public class_5321<class_1937> getCurrentDimensionId() {
        return currentDimensionId;
    }

    public void setCurrentDimensionId(class_5321<class_1937> id) {
        this.currentDimensionId = id;
    }
}
