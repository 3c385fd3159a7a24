// Stand-in for Minecraft's BlockState (yarn): a block's (single) state.
package net.minecraft;

public class class_2680 {
    private final class_2248 block;

    class_2680(class_2248 block) {
        this.block = block;
    }

    /** getBlock */
    public class_2248 method_26204() { return block; }

    /** isIn: whether the block carries the tag. */
    public boolean method_26164(class_6862<class_2248> tag) { return block.tags().contains(tag); }

    @Override public String toString() { return "Block{" + block + "}"; }
}
