/*
 * Replays one of four composables, each taking two no-argument callbacks, when called with a
 * Composer and an ignored int. Kind picks the target: 0 is the keyboard gesture hints, 1 the
 * channels action row, 2 the channels bottom bar, and any other value the safety center dialog.
 * Each call receives the stored flags with 1 ORed in, passed through updateChangedFlags.
 */
package keyboard.ui;

import app.ui.compose.ChannelsNeonKt;
import app.ui.compose.SafetyKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DelegatingComposable implements Function2 {
    public final int kind;
    public final Function0 first;
    public final Function0 second;
    public final int flags;

    /**
     * The third argument is the changed-flag value and the fourth is the kind, the reverse of the
     * field order.
     */
    public DelegatingComposable(Function0<Unit> first, Function0<Unit> second, int i, int i2) {
        this.kind = i2;
        this.first = first;
        this.second = second;
        this.flags = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        final Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (this.kind) {
            case 0:
                KeyboardViews.showGestureHints(this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                final int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelsNeonKt.ChannelsActionRow(this.first, this.second, composer, updateChangedFlags);
                return Unit.INSTANCE;
            case 2:
                final int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                ChannelsNeonKt.ChannelsBottomBar(this.first, this.second, composer, updateChangedFlags2);
                return Unit.INSTANCE;
            // Reached by any kind other than 0, 1 or 2, including negatives.
            default:
                final int updateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
                SafetyKt.SafetyCenterDialog(this.first, this.second, composer, updateChangedFlags3);
                return Unit.INSTANCE;
        }
    }
}
