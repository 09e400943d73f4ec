package keyboard.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that redraws radialMenu with the arguments captured at the first call.
 */
public final class VolumeSliderLambda implements Function2 {
    public final int changedFlags;
    public final long color;
    public final float endPadding;
    public final Function1 onChange;
    public final Function0 onFinished;
    public final float startPadding;

    public VolumeSliderLambda(long color, float startPadding, float endPadding, Function1 onChange, Function0 onFinished, int changedFlags) {
        this.color = color;
        this.startPadding = startPadding;
        this.endPadding = endPadding;
        this.onChange = onChange;
        this.onFinished = onFinished;
        this.changedFlags = changedFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composer, Object changed) {
        ((Integer) changed).intValue();
        // Bit 0 forces a fresh recomposition of the restarted call.
        KeyboardQuickKt.radialMenu(this.color, this.startPadding, this.endPadding, this.onChange, this.onFinished, (Composer) composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
        return Unit.INSTANCE;
    }
}
