// Stand-in for Minecraft's Direction (only the face a block is used from).
package net.minecraft;

public enum class_2350 {
    field_11033, field_11036
}
