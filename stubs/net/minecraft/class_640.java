// Stand-in for Minecraft's PlayerListEntry: a tab-list profile; without a skin server its skin is the default one.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) {
        this.profile = profile;
    }

    public GameProfile method_2966() {
        return profile;
    }

    public class_2960 method_2968() {
        return class_1068.method_4648(profile.getId());
    }
}
