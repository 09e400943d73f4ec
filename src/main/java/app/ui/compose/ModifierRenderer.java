/*
 * Reruns the trust chip composable with a captured trust lookup and modifier. Both kind branches
 * are identical, so kind does not affect the result. The flags come from the captured field with
 * the low bit set, and the incoming changed value is only unboxed, so a null throws.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.garrotec.payment.TrustLookup;

public final class ModifierRenderer implements Function2 {
    public final int kind;
    public final TrustLookup $state;
    public final Modifier $modifier;
    public final int $$changed;

    /**
     * The third argument is the flags and the fourth is kind, the reverse of the field order.
     */
    public ModifierRenderer(TrustLookup trustLookup, Modifier modifier, int i, int i2) {
        this.kind = i2;
        this.$state = trustLookup;
        this.$modifier = modifier;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        int i = this.kind;
        Composer it = (Composer) $composer;
        ((Integer) $changed).getClass();
        switch (i) {
            case 0:
                int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                TrustMarkUi.trustChip(this.$state, this.$modifier, it, $dirty$iv);
                return Unit.INSTANCE;
            default:
                int $dirty$iv2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                TrustMarkUi.trustChip(this.$state, this.$modifier, it, $dirty$iv2);
                return Unit.INSTANCE;
        }
    }
}
