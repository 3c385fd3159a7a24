/*
 * Holds every server base, keyed by name, in one saved-data object that get resolves from the
 * overworld's storage, whichever level is passed in. load rebuilds the map from the "Bases" list,
 * and method_75 writes it back in the same order. Each mutator looks a base up by name, changes
 * it, and calls method_80 only when something actually changed. The exception is
 * renameOwnerClanEverywhere, which calls it whenever the two names differ.
 */
package ru.daltafen.baza;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import net.minecraft.class_18;
import net.minecraft.class_2338;
import net.minecraft.class_2487;
import net.minecraft.class_2499;
import net.minecraft.class_3218;

/**
 * Хранилище всех серверных баз.
 * Хранится в data storage верхнего мира под ключом {@code chibi_baza_bases}.
 */
public final class BazaSavedData extends class_18 {

    private static final String DATA_ID = "chibi_baza_bases";

    /**
     * Insertion order is kept, so all() and saves list bases in creation order, and a reload keeps
     * the saved order.
     */
    private final Map<String, BazaEntry> byName = new LinkedHashMap<>();

    public static BazaSavedData get(class_3218 anyLevel) {
        return anyLevel.method_8503().method_30002().method_17983().method_17924(
                BazaSavedData::load, BazaSavedData::new, DATA_ID);
    }

    private static BazaSavedData load(class_2487 root) {
        BazaSavedData data = new BazaSavedData();
        // 10 — тип тега compound
        class_2499 list = root.method_10554("Bases", 10);
        for (int i = 0; i < list.size(); i++) {
            // If the saved list holds two entries with the same name, the later one replaces the
            // earlier in the map.
            BazaEntry e = BazaEntry.load(list.method_10602(i));
            data.byName.put(e.name(), e);
        }
        return data;
    }

    @Override
    public class_2487 method_75(class_2487 root) {
        class_2499 list = new class_2499();
        for (BazaEntry e : byName.values()) {
            list.add(e.save());
        }
        root.method_10566("Bases", list);
        return root;
    }

    // ---- API ----

    public List<BazaEntry> all() {
        // Returns a read-only copy, so callers can keep iterating while bases are created or
        // removed.
        return Collections.unmodifiableList(new ArrayList<>(byName.values()));
    }

    public Optional<BazaEntry> get(String name) {
        return Optional.ofNullable(byName.get(name));
    }

    public boolean create(BazaEntry entry) {
        // A duplicate name is refused and the existing entry is left untouched. Names compare
        // exactly, including case.
        if (byName.containsKey(entry.name())) {
            return false;
        }
        byName.put(entry.name(), entry);
        method_80();
        return true;
    }

    public boolean remove(String name) {
        if (byName.remove(name) != null) {
            method_80();
            return true;
        }
        return false;
    }

    public boolean setCapturePoint(String name, class_2338 point) {
        BazaEntry e = byName.get(name);
        if (e == null) {
            return false;
        }
        e.setCapturePoint(point);
        method_80();
        return true;
    }

    public boolean setOwnerClanForBase(String baseName, String ownerClan) {
        BazaEntry e = byName.get(baseName);
        if (e == null) {
            return false;
        }
        e.setOwnerClan(ownerClan);
        method_80();
        return true;
    }

    /**
     * An unknown base name is ignored silently, unlike setOwnerClanForBase, which reports it by
     * returning false.
     */
    public void clearOwnerClan(String baseName) {
        BazaEntry e = byName.get(baseName);
        if (e != null) {
            e.setOwnerClan(null);
            method_80();
        }
    }

    /**
     * Переименование клана во всех базах, где он числится владельцем ({@code oldName} → {@code newName}).
     */
    public void renameOwnerClanEverywhere(String oldName, String newName) {
        if (oldName == null || newName == null || oldName.equals(newName)) {
            return;
        }
        for (BazaEntry e : byName.values()) {
            if (oldName.equals(e.ownerClan())) {
                e.setOwnerClan(newName);
            }
        }
        // Called unconditionally, even when no base had oldName as its owner.
        method_80();
    }

    /** Снимает владельцев со всех баз; возвращает число освобождённых баз. */
    public int releaseAllCapturedBases() {
        int n = 0;
        for (BazaEntry e : byName.values()) {
            if (e.hasOwnerClan()) {
                e.setOwnerClan(null);
                n++;
            }
        }
        if (n > 0) {
            method_80();
        }
        return n;
    }

    /** Есть ли у клана владение другой базой (кроме {@code exceptBaseName}). */
    public boolean clanOwnsAnotherBase(String clanName, String exceptBaseName) {
        // Null or blank names own nothing. The name is trimmed before comparing, so " Red "
        // matches an owner stored as Red, but an owner stored with surrounding spaces would not
        // match.
        if (clanName == null || clanName.isBlank()) {
            return false;
        }
        String clan = clanName.trim();
        for (BazaEntry e : byName.values()) {
            if (e.name().equals(exceptBaseName)) {
                continue;
            }
            if (e.hasOwnerClan() && clan.equals(e.ownerClan())) {
                return true;
            }
        }
        return false;
    }
}
