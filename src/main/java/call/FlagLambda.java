package call;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Recomposition lambda for the call indicators, holding the connected, muted and video flags in
 * that order.
 */
public final class FlagLambda implements Function2 {
    public final boolean flag0;
    public final boolean flag1;
    public final boolean flag2;
    public final int resId;

    public FlagLambda(boolean connected, boolean muted, boolean videoEnabled, int resId) {
        this.flag0 = connected;
        this.flag1 = muted;
        this.flag2 = videoEnabled;
        this.resId = resId;
    }

    @Override
	public final Object invoke(Object composer, Object changed) {
        Composer composer2 = (Composer) composer;
        ((Integer) changed).intValue();
        // Bit 0 of the stored flags forces the restarted call to recompose instead of skipping.
        int $changed = RecomposeScopeImplKt.updateChangedFlags(resId | 1);
        // The flag order must match the constructor's connected, muted, video order.
        CallScreenKt.callIndicators(flag0, flag1, flag2, composer2, $changed);
        return Unit.INSTANCE;
    }
}
