// Stand-in for Xaero's BooleanConfigOption: an on/off map setting.
package xaero.lib.common.config.option;

public class BooleanConfigOption {
    private boolean value;

    public BooleanConfigOption(boolean value) {
        this.value = value;
    }

    public boolean get() {
        return value;
    }
}
