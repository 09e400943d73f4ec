/*
 * Maps Verdict ordinals to case numbers by fixed index: slot 0 reads 1, slot 1 reads 2 and slot 3
 * reads 3. Any other slot, including 2, stays 0 and selects the default branch.
 */
package call;

import call.sas.Verdict;

/** Ordinal table for switches over {@link VerificationState}. */
public abstract class VerifiedStateMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[Verdict.values().length];
        try {
            Verdict state = Verdict.VERIFIED;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            Verdict state = Verdict.VERIFIED;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            Verdict state = Verdict.VERIFIED;
            mapping[3] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
