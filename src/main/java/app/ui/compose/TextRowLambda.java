/*
 * Replays a ChannelsNeonKt.CategoryCapsule call with the symbol, label, hue, selection, count and
 * click action captured from the original call, so Compose can recompose that capsule on its own.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda for categoryCapsule. $selected holds a boolean and $count an int, passed in
 * constructor order.
 */
public final class TextRowLambda implements Function2 {
    public final String symbol;
    public final int hue;
    public final Function0 $onClick;
    public final String label;
    /**
     * Original changed flags. Bit 0 is set at each replay to force the call.
     */
    public final int $changed;
    public final boolean $selected;
    public final int $count;
    public final int $changedDefault;

    public TextRowLambda(String symbol, String label, int hue, boolean selected, int count, Function0 onClick, int i3, int i4) {
        this.symbol = symbol;
        this.label = label;
        this.hue = hue;
        this.$selected = selected;
        this.$count = count;
        this.$onClick = onClick;
        this.$changed = i3;
        this.$changedDefault = i4;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        Composer $composer = (Composer) obj;
        // updateChangedFlags adjusts the forced flags for the restart. $changedDefault passes
        // through untouched, and the incoming int is ignored.
        ChannelsNeonKt.CategoryCapsule(this.symbol, this.label, this.hue, this.$selected, this.$count, this.$onClick, $composer, RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1), this.$changedDefault);
        return Unit.INSTANCE;
    }
}
