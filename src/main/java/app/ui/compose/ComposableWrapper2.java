package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import app.template.MiniAppPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Restart lambda that re-invokes a composable with its captured arguments; switching_field chooses
 * which one.
 */
public final class ComposableWrapper2 implements Function2<Composer, Integer, Unit> {
    public final int switching_field;

    public final boolean stateW;

    public final MiniAppPalette stateX;

    public final int stateY2;

    public final ComposableLambda stateZ;

    private final void colorInt(Composer composer, int i) {
        // OR-ing 1 into the stored flags before updateChangedFlags marks this call as a forced
        // recomposition of the same arguments.
        MiniAppScreen.renderBlockHolder(this.stateW, this.stateX, this.stateZ, composer, RecomposeScopeImplKt.updateChangedFlags(this.stateY2 | 1));
    }

    private final void colorDouble(Composer composer, int i) {
        MiniAppScreen.renderBlockHolder(this.stateW, this.stateX, this.stateZ, composer, RecomposeScopeImplKt.updateChangedFlags(this.stateY2 | 1));
    }

    private final void channelLabelDynamicContent(Composer composer, int i) {
        MiniAppLookPicker.sampleBlock(this.stateW, this.stateX, this.stateZ, composer, RecomposeScopeImplKt.updateChangedFlags(this.stateY2 | 1));
    }

    private final void channelInputLabelContentFactory(Composer composer, int i) {
        MiniAppLookPicker.sampleBlock(this.stateW, this.stateX, this.stateZ, composer, RecomposeScopeImplKt.updateChangedFlags(this.stateY2 | 1));
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // Values 0 and 1 call sampleBlock, 2 and anything else call renderBlockHolder; the pairs
        // share identical bodies.
        switch (this.switching_field) {
            case 0:
                channelInputLabelContentFactory(composer, num.intValue());
                return Unit.INSTANCE;
            case 1:
                channelLabelDynamicContent(composer, num.intValue());
                return Unit.INSTANCE;
            case 2:
                colorDouble(composer, num.intValue());
                return Unit.INSTANCE;
            default:
                colorInt(composer, num.intValue());
                return Unit.INSTANCE;
        }
    }

    /**
     * stateY2 holds the changed-flags bits of the original call, not a colour or size.
     */
    public ComposableWrapper2(boolean tiled, MiniAppPalette scheme, ComposableLambda composableLambda, int i, int variant) {
        this.switching_field = variant;
        this.stateW = tiled;
        this.stateX = scheme;
        this.stateZ = composableLambda;
        this.stateY2 = i;
    }
}
