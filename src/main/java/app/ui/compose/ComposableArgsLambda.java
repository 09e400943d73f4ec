/*
 * Holds the seed, diameter and changed bits of one ChannelLiveDot call, and repeats that call with
 * a given Composer when invoked.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableArgsLambda implements Function2 {
    public final long $seed;
    public final int $diameter;
    public final int $$changed;

    /**
     * The constructor takes diameter and changed before seed, unlike the field order, so callers
     * must pass them in this order.
     */
    public ComposableArgsLambda(int diameter, int changed, long seed) {
        this.$seed = seed;
        this.$diameter = diameter;
        this.$$changed = changed;
    }

    @Override
    public final Object invoke(Object composerObj, Object changedObj) {
        Composer composer = (Composer) composerObj;
        ((Number) changedObj).intValue();
        ChannelSectionsUi.ChannelLiveDot(this.$seed, this.$diameter, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
        return Unit.INSTANCE;
    }
}
