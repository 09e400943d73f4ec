/*
 * Provides restart lambdas for Compose. When a recompose scope reruns, invoke calls FlowBar (kind
 * 0) or SparkLayer (any other kind) on InfoLineRecomposer with the same TypingSpeedTracker. The
 * Integer second argument is read and ignored.
 */
package keyboard.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposeContentFunction implements Function2 {
    public final TypingSpeedTracker typingSpeedTracker;
    public final int changedFlags;
    public final int kind;

    public ComposeContentFunction(TypingSpeedTracker typingSpeedTracker, int changedFlags, int kind) {
        this.kind = kind;
        this.typingSpeedTracker = typingSpeedTracker;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer)o;
        ((Integer)o2).intValue();
        final int changedFlags = this.changedFlags;
        switch (kind) {
            default: {
                // ORing 0x1 into the saved changed flags before updateChangedFlags sets the force
                // bit, so the restarted composable runs instead of skipping.
                InfoLineRecomposer.INSTANCE.SparkLayer(typingSpeedTracker, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 1: {
                InfoLineRecomposer.INSTANCE.SparkLayer(typingSpeedTracker, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
            case 0: {
                InfoLineRecomposer.INSTANCE.FlowBar(typingSpeedTracker, composer, RecomposeScopeImplKt.updateChangedFlags(changedFlags | 0x1));
                return Unit.INSTANCE;
            }
        }
    }
}
