/*
 * Builds a static table sized to the count of CheckStatus constants, mapping index 0 to 1 and
 * index 1 to 2. Any further index stays 0.
 */
package ui.lios;

import app.diagnostics.CheckStatus;

public abstract class PassEnumSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        // Needs at least two constants, since only NoSuchFieldError is caught around the writes.
        int[] mapping = new int[CheckStatus.values().length];
        try {
            CheckStatus status = CheckStatus.PASS;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            CheckStatus status = CheckStatus.PASS;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
