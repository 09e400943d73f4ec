package app.ui.compose;

/**
 * Maps MiniAppFilter ordinals to the branch numbers used by a switch on that enum (matchesFilter).
 */
public abstract class SwitchMappings {
    public static final int[] $EnumSwitchMapping$0;

    // Maps MiniAppFilter ordinals to when-branch numbers.
    static {
        // Entries not filled below stay 0, which matches no branch.
        int[] mapping = new int[MiniAppFilter.values().length];
        // Each assignment is guarded so a missing enum constant leaves its slot at 0 instead of
        // failing class init.
        try {
            MiniAppFilter mode = MiniAppFilter.ALL;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            MiniAppFilter mode = MiniAppFilter.ALL;
            // Ordinal 4 maps to branch 2, so branch order differs from ordinal order.
            mapping[4] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            MiniAppFilter mode = MiniAppFilter.ALL;
            mapping[1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            MiniAppFilter mode = MiniAppFilter.ALL;
            mapping[2] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            MiniAppFilter mode = MiniAppFilter.ALL;
            mapping[3] = 5;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
