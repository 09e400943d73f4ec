/*
 * Builds a static int table, indexed by position in GarrotecIdStatus.values(), holding the codes
 * 1, 2 and 3 for a switch over that enum; any slot left unwritten stays 0.
 */
package app.ui;

import app.garrotec.GarrotecIdStatus;

public abstract class AccountStateMapping {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] mapping = new int[GarrotecIdStatus.values().length];
        // Each write sits in its own try, so a NoSuchFieldError skips only that one slot.
        try {
            GarrotecIdStatus status = GarrotecIdStatus.ENROLLED;
            mapping[0] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            GarrotecIdStatus status = GarrotecIdStatus.ENROLLED;
            mapping[1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            GarrotecIdStatus status = GarrotecIdStatus.ENROLLED;
            mapping[2] = 3;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
