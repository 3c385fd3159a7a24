// Stand-in for Minecraft's ServerPlayerEntity: its messages are printed as "[name] text", its op level
// decides permissions, and it runs commands as its own command source.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public int opLevel;

    public class_3222(class_3218 world, GameProfile profile, int opLevel) {
        super(world, profile);
        this.opLevel = opLevel;
    }

    public class_3218 method_51469() {
        return (class_3218) world;
    }

    @Override
    public boolean method_5687(int level) {
        return opLevel >= level;
    }

    @Override
    public void method_43496(class_2561 message) {
        System.out.println("[" + method_7334().getName() + "] " + message);
    }

    public class_2168 getCommandSource() {
        MinecraftServer server = method_5682();
        return new class_2168(this, method_51469(), server, opLevel);
    }
}
