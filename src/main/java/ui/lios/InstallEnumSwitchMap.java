/*
 * Builds a static int table sized to the number of InstallState constants. It puts 1, 2 and 3 at
 * indexes 1, 2 and 3 and leaves every other index 0.
 */
package ui.lios;

import store.InstallState;

public abstract class InstallEnumSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // InstallState needs at least four constants. With fewer, the write to index 3 throws an
        // index error that the NoSuchFieldError catches do not handle.
        int[] mapping = new int[InstallState.values().length];
        try {
            InstallState action = InstallState.INSTALL;
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            InstallState action = InstallState.INSTALL;
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            InstallState action = InstallState.INSTALL;
            mapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
