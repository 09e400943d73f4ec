/*
 * Replays a StoreReport call for the stored entry, using the caller's composer and a change mask
 * with bit 0 set. kind only picks a branch, and both branches make the same call, so the output
 * does not depend on kind.
 */
package ui.lios;

import store.StoreEntry;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/** Вызов StoreReport с сохранённой записью. */
public final class DoubleLambdaContent implements Function2 {
    public final int kind;
    public final StoreEntry state;
    /**
     * The caller's change mask. Bit 0 is OR-ed in before updateChangedFlags, and the incoming int
     * argument is unboxed and dropped.
     */
    public final int flags;

    public DoubleLambdaContent(StoreEntry state, int flags, int kind) {
        this.kind = kind;
        this.state = state;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composer, Object int_) {
        int updated;
        switch (this.kind) {
            case 0:
                Composer composer1 = (Composer) composer;
                ((Number) int_).intValue();
                updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                LiosScreensPartsKt.StoreReport(this.state, composer1, updated);
                break;
            default:
                Composer composer2 = (Composer) composer;
                ((Number) int_).intValue();
                updated = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                LiosScreensPartsKt.StoreReport(this.state, composer2, updated);
                break;
        }
        return Unit.INSTANCE;
    }
}
