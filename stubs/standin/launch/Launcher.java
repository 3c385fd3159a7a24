// Stand-in for Fabric Loader's launch: applies the mod's mixin configs, then starts the stand-in game.
package standin.launch;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public class Launcher {
    public static void main(String[] args) throws Exception {
        MixinBootstrap.init();
        // The side is always client here, whereas Fabric Loader sets it from the environment it
        // was launched in.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        ClassLoader sys = Launcher.class.getClassLoader();
        JsonObject mod;
        // Only the first fabric.mod.json on the class path is read, so only one mod's mixin
        // configs are added; Fabric Loader adds those of every mod it finds.
        try (Reader r = new InputStreamReader(sys.getResourceAsStream("fabric.mod.json"), StandardCharsets.UTF_8)) {
            mod = JsonParser.parseReader(r).getAsJsonObject();
        }
        if (mod.has("mixins")) for (JsonElement e : mod.getAsJsonArray("mixins")) {
            if (e.isJsonPrimitive()) {
                Mixins.addConfiguration(e.getAsString());
                continue;
            }
            // {"config": ..., "environment": ...}: this is the client, so dedicated-server configs are skipped
            JsonObject o = e.getAsJsonObject();
            if (!o.has("environment") || !o.get("environment").getAsString().equals("server"))
                Mixins.addConfiguration(o.get("config").getAsString());
        }
        // Without these phase changes the configs are never selected and nothing is applied
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.INIT);
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);

        ClassLoader game = new GameClassLoader(sys);
        MixinService.loader = game;
        Thread.currentThread().setContextClassLoader(game);
        try {
            game.loadClass("standin.game.Console").getMethod("main", String[].class).invoke(null, (Object) args);
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof Error err) throw err;
            throw (Exception) e.getCause();
        }
    }
}
