/*
 * Maps each MessageTransport constant's ordinal to a small case number for switch statements:
 * SERVER to 1, IMAP to 2, MESH to 3. Any other constant keeps 0.
 */
package app.ui.compose;

import su.garrotec.viewmodel.MessageTransport;

public abstract class MessageTransportSwitchMap {
    public static final int[] $EnumSwitchMapping$0;

    static {
        int[] iArr = new int[MessageTransport.values().length];
        // Each try stands alone, so a constant missing from the enum at run time leaves only its
        // own slot at 0 instead of failing class initialization.
        try {
            iArr[MessageTransport.SERVER.ordinal()] = 1;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[MessageTransport.IMAP.ordinal()] = 2;
        } catch (NoSuchFieldError ignored) {}
        try {
            iArr[MessageTransport.MESH.ordinal()] = 3;
        } catch (NoSuchFieldError ignored) {}
        $EnumSwitchMapping$0 = iArr;
    }
}
