// Stand-in for Minecraft's Vec3i (yarn): an immutable integer x, y, z.
package net.minecraft;

public class class_2382 implements Comparable<class_2382> {
    private final int x, y, z;

    public class_2382(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int method_10263() { return x; }

    public int method_10264() { return y; }

    public int method_10260() { return z; }

    /** toShortString: "x, y, z" */
    public String method_23854() { return x + ", " + y + ", " + z; }

    @Override public boolean equals(Object o) { return o instanceof class_2382 v && v.x == x && v.y == y && v.z == z; }

    @Override public int hashCode() { return (31 * y + z) * 31 + x; }

    /** Orders by y, then z, then x. */
    @Override
    public int compareTo(class_2382 o) {
        int c = y != o.y ? Integer.compare(y, o.y) : Integer.compare(z, o.z);
        return c != 0 ? c : Integer.compare(x, o.x);
    }

    @Override public String toString() { return "{x=" + x + ", y=" + y + ", z=" + z + "}"; }
}
