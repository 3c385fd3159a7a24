// Stand-in for Minecraft's PlayerSkinProvider: no skin service is reachable, so every profile has its default skin.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1071 {
    public class_2960 method_44705(GameProfile profile) {
        return class_1068.method_4648(profile.getId());
    }
}
