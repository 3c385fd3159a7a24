// Stand-in for Minecraft's PersistentState: world data that is saved while marked dirty.
package net.minecraft;

public abstract class class_18 {
    private boolean dirty;

    public class_18() {
    }

    public abstract class_2487 method_75(class_2487 nbt);

    public void method_80() {
        dirty = true;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }
}
