// Stand-in for Minecraft's ClickEvent (yarn): an action and its value.
package net.minecraft;

public record class_2558(class_2559 action, String value) {
    /** ClickEvent.Action */
    public enum class_2559 {
        field_11745 // SUGGEST_COMMAND
    }
}
