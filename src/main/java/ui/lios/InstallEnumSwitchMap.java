package ui.lios;

import store.StoreAction;

public abstract class InstallEnumSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The catches keep class loading working if a referenced enum constant is absent at
        // runtime. Ordinal 0 stays unmapped, and indices 1 to 3 map to 1 to 3.
        int[] mapping = new int[StoreAction.values().length];
        try {
            StoreAction action = StoreAction.INSTALL;
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            StoreAction action = StoreAction.INSTALL;
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            StoreAction action = StoreAction.INSTALL;
            mapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
