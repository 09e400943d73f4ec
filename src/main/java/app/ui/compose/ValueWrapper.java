/*
 * Restart lambda whose two variants replay different composables with the same captured integer,
 * change callback and changed mask. Variant 0 calls AccountScreens.MaxUsesOptions and any other
 * value calls ChannelComposables.ChannelHueTrack. The integer that invoke receives is passed to
 * the helpers, but neither reads it.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ValueWrapper implements Function2<Composer, Integer, Unit> {
    public final int switching_field;

    public final Function1 onValueChange;

    /**
     * A primitive captured at construction, so a replay uses the value from that moment, not any
     * later one.
     */
    public final int value;

    public final int changed;

    private final void reply(Composer composer, int i) {
        // value is the value shown, onValueChange its change callback, changed the changed mask.
        ChannelComposables.ChannelHueTrack(this.value, this.onValueChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    private final void maxUses(Composer composer, int i) {
        // The same bit-0 rule as in reply applies: a mask of 8 is passed as 9 before
        // updateChangedFlags.
        AccountScreens.MaxUsesOptions(this.value, this.onValueChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        switch (this.switching_field) {
            case 0:
                maxUses(composer, num.intValue());
                return Unit.INSTANCE;
            default:
                reply(composer, num.intValue());
                return Unit.INSTANCE;
        }
    }

    /**
     * i2 becomes the changed mask, and variant only picks the helper.
     */
    public ValueWrapper(int value, Function1 onValueChange, int i2, int variant) {
        this.switching_field = variant;
        this.value = value;
        this.onValueChange = onValueChange;
        this.changed = i2;
    }
}
