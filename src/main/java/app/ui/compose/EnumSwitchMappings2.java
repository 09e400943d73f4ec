package app.ui.compose;

import app.attachment.KeyStatus;

/**
 * Lookup table from KeyStatus ordinals to the case numbers a switch uses, which keeps
 * those cases independent of the enum's declaration order.
 */
public abstract class EnumSwitchMappings2 {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Any ordinal left unset keeps the value 0, so a switch on it drops to its default branch.
        int[] mapping = new int[KeyStatus.values().length];
        // Each entry is guarded so a missing enum constant at runtime does not break the mapping.
        try {
            KeyStatus status = KeyStatus.UNVERIFIED;
            mapping[1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            KeyStatus status = KeyStatus.UNVERIFIED;
            mapping[2] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            KeyStatus status = KeyStatus.UNVERIFIED;
            mapping[0] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            KeyStatus status = KeyStatus.UNVERIFIED;
            mapping[3] = 4;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
