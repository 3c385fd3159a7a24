// Stand-in for Fabric Loader's Knot class loader: child-first for game/mod classes, each run through Mixin.
package standin.launch;

import java.io.IOException;

public class GameClassLoader extends ClassLoader {
    /**
     * Only classes named with these prefixes are defined here and run through Mixin; every other
     * class comes from the parent, whereas Knot chooses by where on its class path a class was
     * found.
     */
    private static final String[] OURS = {"net.minecraft.", "com.mojang.", "net.fabricmc.", "dev.architectury.",
            "com.terraformersmc.", "xaero.", "ru.daltafen.", "architectury_inject_", "standin.game."};

    static { registerAsParallelCapable(); }

    public GameClassLoader(ClassLoader parent) { super("game", parent); }

    static boolean ours(String name) {
        for (String p : OURS) if (name.startsWith(p)) return true;
        return false;
    }

    @Override protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        if (!ours(name)) return super.loadClass(name, resolve);
        synchronized (getClassLoadingLock(name)) {
            Class<?> c = findLoadedClass(name);
            if (c == null) {
                byte[] b;
                try {
                    b = MixinService.transformer.transformClassBytes(name, name, MixinService.bytes(name));
                } catch (IOException e) {
                    throw new ClassNotFoundException(name, e);
                }
                if (b == null) throw new ClassNotFoundException(name);
                c = defineClass(name, b, 0, b.length);
            }
            if (resolve) resolveClass(c);
            return c;
        }
    }
}
