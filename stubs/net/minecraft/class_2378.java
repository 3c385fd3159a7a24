// Stand-in for Minecraft's Registry (yarn): only used as a type parameter of registry keys.
package net.minecraft;

public interface class_2378<T> {
}
