// Stand-in for Minecraft's NbtList (yarn): a list of NBT elements that all share one tag type.
package net.minecraft;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class class_2499 extends ArrayList<class_2520> implements class_2520 {
    public class_2499() {
    }

    /** getCompound: a new empty compound if out of range or not a compound. */
    public class_2487 method_10602(int i) {
        return i >= 0 && i < size() && get(i) instanceof class_2487 c ? c : new class_2487();
    }

    /** Tag id of the elements (10 compound, 9 list), 0 when empty. */
    public byte heldType() { return isEmpty() ? 0 : class_2487.typeOf(get(0)); }

    @Override
    public boolean add(class_2520 e) {
        byte t = class_2487.typeOf(e); // also rejects null
        if (!isEmpty() && t != heldType()) throw new UnsupportedOperationException("Tag " + t + " in a list of " + heldType());
        return super.add(e);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("[");
        for (class_2520 e : this) sb.append(sb.length() > 1 ? "," : "").append(e);
        return sb.append(']').toString();
    }
}
