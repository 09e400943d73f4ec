package app.ui;

import app.auth.EnrollmentStatus;

/**
 * Maps enum ordinals to switch branch numbers starting at 1; 0 stays for an unmapped value.
 */
public abstract class AccountStateMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[EnrollmentStatus.values().length];
        // Each assignment is guarded so a missing enum constant leaves its slot 0 instead of
        // failing class load.
        try {
            EnrollmentStatus status = EnrollmentStatus.ENROLLED;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            EnrollmentStatus status = EnrollmentStatus.ENROLLED;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            EnrollmentStatus status = EnrollmentStatus.ENROLLED;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
