/*
 * Restarts one of four dot composables, chosen by kind, each drawn from the same captured long.
 * Kinds 0, 1 and 2 go to RecDot, TimerDot and PulseDot in ChatIndicators. Any other kind goes to
 * MusicBubbleKt.MusicDot. Every branch sends the saved mask with its low bit set through
 * updateChangedFlags.
 */
package ui.chat;

import app.ui.compose.MusicBubbleKt;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LongValueLambda implements Function2 {
    // Selects which composable this lambda re-invokes.
    public final int kind;
    /**
     * The single long value handed unchanged to whichever dot is chosen.
     */
    public final long data;
    public final int changed;

    /**
     * Arguments arrive in the order changed, kind, data, which differs from the field order, so
     * callers must be careful not to swap the two ints.
     */
    public LongValueLambda(int changed, int kind, long data) {
        this.kind = kind;
        this.data = data;
        this.changed = changed;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (kind) {
            case 0: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatIndicators.RecDot(this.data, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 1: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatIndicators.TimerDot(this.data, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            case 2: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                ChatIndicators.PulseDot(this.data, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
            // Kind 3 and every larger or negative value end up here.
            default: {
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                MusicBubbleKt.MusicDot(this.data, composer, updateChangedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
