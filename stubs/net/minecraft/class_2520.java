// Stand-in for Minecraft's NbtElement (yarn): marker for values that NBT lists and compounds hold.
package net.minecraft;

public interface class_2520 {
}
