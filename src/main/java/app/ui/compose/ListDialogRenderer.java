/*
 * Reruns either a single share item card or a share item list, choosing by kind; both take the
 * captured elevation and flag. The captured items object is cast per kind: to ShareItem for kind 0
 * and to ArrayList for any other kind. The wrong pairing throws ClassCastException.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.share.ShareItem;

public final class ListDialogRenderer implements Function2 {
    public final int kind;
    public final Object $items;
    public final float $elevation;
    public final boolean $showBalance;
    public final int $$changed;

    /**
     * The showSize argument is stored in the $showBalance field and passed on unchanged. The
     * fourth argument is the flags and the fifth is the kind.
     */
    public ListDialogRenderer(Object obj, float elevation, boolean showSize, int i, int kind) {
        this.kind = kind;
        this.$items = obj;
        this.$elevation = elevation;
        this.$showBalance = showSize;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        int i = this.kind;
        Composer it = (Composer) $composer;
        Integer num = (Integer) $changed;
        switch (i) {
            case 0:
                num.intValue();
                int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Constants.itemCard((ShareItem) this.$items, this.$elevation, this.$showBalance, it, $dirty$iv);
                return Unit.INSTANCE;
            default:
                num.getClass();
                int $dirty$iv2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                Constants.itemList((ArrayList) this.$items, this.$elevation, this.$showBalance, it, $dirty$iv2);
                return Unit.INSTANCE;
        }
    }
}
