package call;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda for the call indicators, holding the microphone, camera and screen flags in
 * that order.
 */
public final class FlagLambda implements Function2 {
    public final boolean showMicrophone;
    public final boolean showCamera;
    public final boolean showScreen;
    public final int flags;

    public FlagLambda(boolean showMicrophone, boolean showCamera, boolean showScreen, int flags) {
        this.showMicrophone = showMicrophone;
        this.showCamera = showCamera;
        this.showScreen = showScreen;
        this.flags = flags;
    }

    @Override
	public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // Bit 0 of the stored flags forces the restarted call to recompose instead of skipping.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(flags | 1);
        // The flag order must match the constructor's microphone, camera, screen order.
        CallScreenKt.callIndicators(showMicrophone, showCamera, showScreen, composer2, $changed);
        return Unit.INSTANCE;
    }
}
