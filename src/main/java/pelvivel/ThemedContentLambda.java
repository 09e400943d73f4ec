/*
 * Defers a call to PelviVelInputs.lottieView for one stored Lottie node. Both switch branches make
 * the same call, so kind does not change the result.
 */
package pelvivel;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThemedContentLambda implements Function2 {
    public final int kind;
    public final Lottie target;
    public final int changed;

    /**
     * The middle argument is the changed flags and the last is kind.
     */
    public ThemedContentLambda(Lottie lottieNode, int i, int i2) {
        this.kind = i2;
        this.target = lottieNode;
        this.changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        int i = this.kind;
        Composer composer = (Composer) obj;
        ((Integer) obj2).intValue();
        switch (i) {
            case 0:
                // The flags get their lowest bit set first, so 2 becomes 3.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelInputs.lottieView(this.target, composer, iUpdateChangedFlags);
                return Unit.INSTANCE;
            default:
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.changed | 1);
                PelviVelInputs.lottieView(this.target, composer, iUpdateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
