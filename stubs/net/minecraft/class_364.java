// Stand-in for Minecraft's Element (a screen child that takes input).
package net.minecraft;

public interface class_364 {
}
