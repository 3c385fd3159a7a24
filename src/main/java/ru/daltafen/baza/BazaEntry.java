/*
 * Holds one base: its id, display name, dimension, center, radius, capture point and optional
 * owner clan, and converts it to and from an NBT compound. The id, dimension, center and radius
 * are fixed once the entry is built, while the capture point and owner can change. The constructor
 * and both setters apply the same normalization: the display name falls back to the id, the
 * capture point falls back to the center, and a blank owner is stored as null. load passes every
 * field through the constructor, so loaded entries are normalized the same way.
 */
package ru.daltafen.baza;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_5321;
import net.minecraft.class_7924;

public final class BazaEntry {
    /** Половина размера области точки захвата по каждой оси. */
    public static final int CAPTURE_HALF_SIZE = 10;

    private final String name;
    private final String displayName;
    private final class_5321<class_1937> dimension;
    private final class_2338 center;
    private final int radius;
    /**
     * Null means no owner. It is never blank, because every write trims it or turns it into null.
     */
    private String ownerClan;
    /**
     * Never null, because a null argument is replaced by the center.
     */
    private class_2338 capturePoint;

    public BazaEntry(String name, String displayName, class_5321<class_1937> dimension, class_2338 center, int radius, class_2338 capturePoint, String ownerClan) {
        this.name = name;
        // A blank display name falls back to the id; any other is trimmed, so "  Fort " becomes
        // "Fort".
        this.displayName = displayName == null || displayName.isBlank() ? name : displayName.trim();
        this.dimension = dimension;
        this.center = center;
        this.radius = radius;
        this.capturePoint = capturePoint == null ? center : capturePoint;
        this.ownerClan = ownerClan == null || ownerClan.isBlank() ? null : ownerClan.trim();
    }

    public String name() { return name; }
    public String displayName() { return displayName; }
    public class_5321<class_1937> dimension() { return dimension; }
    public class_2338 center() { return center; }
    public int radius() { return radius; }
    public class_2338 capturePoint() { return capturePoint; }
    public void setCapturePoint(class_2338 capturePoint) {
        this.capturePoint = capturePoint == null ? center : capturePoint;
    }

    /**
     * Tests a cube 21 blocks wide on each axis around the capture point, Y included, unlike the XZ
     * circle used for the base radius. Example: with the capture point at (0,64,0), pos
     * (10,54,-10) is inside and (11,64,0) is not.
     */
    public boolean inCaptureSquare(class_2338 pos) {
        int dx = Math.abs(pos.method_10263() - capturePoint.method_10263());
        int dy = Math.abs(pos.method_10264() - capturePoint.method_10264());
        int dz = Math.abs(pos.method_10260() - capturePoint.method_10260());
        return dx <= CAPTURE_HALF_SIZE && dy <= CAPTURE_HALF_SIZE && dz <= CAPTURE_HALF_SIZE;
    }

    public String ownerClan() { return ownerClan; }
    public void setOwnerClan(String ownerClan) {
        this.ownerClan = ownerClan == null || ownerClan.isBlank() ? null : ownerClan.trim();
    }

    public boolean hasOwnerClan() {
        return ownerClan != null && !ownerClan.isEmpty();
    }

    /**
     * The capture point is always written, but the owner only when present, so load can treat a
     * missing OwnerClan as no owner.
     */
    public class_2487 save() {
        class_2487 tag = new class_2487();
        tag.method_10582("Name", name);
        tag.method_10582("DisplayName", displayName);
        tag.method_10582("Dimension", dimension.method_29177().toString());
        tag.method_10569("X", center.method_10263());
        tag.method_10569("Y", center.method_10264());
        tag.method_10569("Z", center.method_10260());
        tag.method_10569("Radius", radius);
        tag.method_10569("CaptureX", capturePoint.method_10263());
        tag.method_10569("CaptureY", capturePoint.method_10264());
        tag.method_10569("CaptureZ", capturePoint.method_10260());
        if (ownerClan != null && !ownerClan.isEmpty()) {
            tag.method_10582("OwnerClan", ownerClan);
        }
        return tag;
    }

    /**
     * Tags without DisplayName or CaptureX still load: the display name falls back to the id and
     * the capture point to the center. CaptureY and CaptureZ are read whenever CaptureX is
     * present.
     */
    public static BazaEntry load(class_2487 tag) {
        String name = tag.method_10558("Name");
        String displayName = tag.method_10545("DisplayName") ? tag.method_10558("DisplayName") : name;
        class_5321<class_1937> dim = class_5321.method_29179(class_7924.field_41223, new class_2960(tag.method_10558("Dimension")));
        class_2338 center = new class_2338(
                tag.method_10550("X"),
                tag.method_10550("Y"),
                tag.method_10550("Z")
        );
        class_2338 capture = tag.method_10545("CaptureX")
                ? new class_2338(
                tag.method_10550("CaptureX"),
                tag.method_10550("CaptureY"),
                tag.method_10550("CaptureZ")
        )
                : center;
        int radius = tag.method_10550("Radius");
        // A stored OwnerClan goes through the constructor, so a blank value still becomes null.
        String clan = tag.method_10545("OwnerClan") ? tag.method_10558("OwnerClan") : null;
        return new BazaEntry(name, displayName, dim, center, radius, capture, clan);
    }
}
