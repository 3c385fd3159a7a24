// Stand-in for Minecraft's Identifier (yarn): a validated "namespace:path" id.
package net.minecraft;

public class class_2960 implements Comparable<class_2960> {
    private final String namespace;
    private final String path;

    /** Parses "ns:path"; without a namespace it is "minecraft". */
    public class_2960(String id) {
        this(id.substring(0, Math.max(id.indexOf(':'), 0)), id.substring(id.indexOf(':') + 1));
    }

    public class_2960(String namespace, String path) {
        this.namespace = namespace.isEmpty() ? "minecraft" : namespace;
        this.path = path;
        if (!this.namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]*")) {
            // Throws IllegalArgumentException, while Minecraft's Identifier throws its own
            // InvalidIdentifierException for the same characters.
            throw new IllegalArgumentException("Non [a-z0-9/._-] character in identifier: " + this);
        }
    }

    @Override public String toString() { return namespace + ":" + path; }

    @Override public boolean equals(Object o) { return o instanceof class_2960 i && i.toString().equals(toString()); }

    @Override public int hashCode() { return toString().hashCode(); }

    @Override
    public int compareTo(class_2960 o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
