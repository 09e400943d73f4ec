/*
 * Builds a table once at class load that maps MiniAppInvoice.Deed ordinals to the numbers 1 to 8,
 * so a switch over deeds can branch on plain ints.
 */
package app.ui.compose;

import su.garrotec.viewmodel.MiniAppInvoice;

// Maps each invoice deed to the branch index used by the invoice screens.
public abstract class InvoiceDeedWhenMappings {
    /**
     * Looked up with deed.ordinal(). A deed that is given no number below reads 0.
     */
    public static final int[] $EnumSwitchMapping$0;

    static {
        // The array is sized from the Deed values present at run time, so every ordinal is a valid
        // index.
        int[] mapping = new int[MiniAppInvoice.Deed.values().length];
        // Each assignment is guarded separately. If a constant is absent at run time, the
        // NoSuchFieldError is swallowed, that slot stays 0 and the remaining slots are still
        // filled.
        try {
            mapping[MiniAppInvoice.Deed.PAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MiniAppInvoice.Deed.CONTINUE_PAY.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MiniAppInvoice.Deed.CHECK.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MiniAppInvoice.Deed.CANCEL.ordinal()] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MiniAppInvoice.Deed.ASK_REFUND.ordinal()] = 5;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MiniAppInvoice.Deed.APPLY_REFUND.ordinal()] = 6;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MiniAppInvoice.Deed.WAIT_OWNER.ordinal()] = 7;
        } catch (NoSuchFieldError e) {}
        try {
            mapping[MiniAppInvoice.Deed.WINDOW_CLOSED.ordinal()] = 8;
        } catch (NoSuchFieldError e) {}
        $EnumSwitchMapping$0 = mapping;
    }
}
