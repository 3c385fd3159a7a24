// Stand-in for Minecraft's PersistentStateManager: gets or creates world data by id, loading
// <id>.dat (gzipped NBT) from the world's data folder, and saves dirty data back there.
package net.minecraft;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public class class_26 {
    private final File dir;
    private final Map<String, class_18> loaded = new LinkedHashMap<>();

    public class_26(File dir) {
        this.dir = dir;
    }

    public <T extends class_18> T method_17924(Function<class_2487, T> reader, Supplier<T> supplier, String id) {
        @SuppressWarnings("unchecked")
        T state = (T) loaded.get(id);
        if (state == null) {
            File file = new File(dir, id + ".dat");
            state = file.isFile() ? reader.apply(class_2487.readCompressed(file).method_10562("data")) : supplier.get();
            loaded.put(id, state);
        }
        return state;
    }

    public void save() {
        for (Map.Entry<String, class_18> e : loaded.entrySet()) {
            if (!e.getValue().isDirty()) {
                continue;
            }
            class_2487 root = new class_2487();
            root.method_10566("data", e.getValue().method_75(new class_2487()));
            root.writeCompressed(new File(dir, e.getKey() + ".dat"));
            e.getValue().setDirty(false);
        }
    }
}
