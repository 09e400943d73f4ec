/*
 * Shared restart lambda for four call sites, where switching_field picks which composable invoke
 * replays. Variants 0 and 1 call MiniAppLookPicker.sampleBlock. Variant 2 and every other value
 * call MiniAppScreen.renderBlockHolder. Each call gets the captured tiled flag, palette, content
 * lambda and changed mask. The integer that invoke receives is handed to the private helpers, but
 * none of them reads it.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import app.template.MiniAppPalette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ComposableWrapper2 implements Function2<Composer, Integer, Unit> {
    /**
     * Picks the branch in invoke, and any value outside 0 to 2 falls to the default. So 3 and -1
     * both end in colorInt, which renders renderBlockHolder just like variant 2.
     */
    public final int switching_field;

    public final boolean tiled;

    public final MiniAppPalette scheme;

    public final int changed;

    public final ComposableLambda content;

    private final void colorInt(Composer composer, int i) {
        // Bit 0 is set on the saved mask before it is passed on, so a saved mask of 4 goes in as
        // 5.
        MiniAppScreen.renderBlockHolder(this.tiled, this.scheme, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    private final void colorDouble(Composer composer, int i) {
        MiniAppScreen.renderBlockHolder(this.tiled, this.scheme, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    private final void channelLabelDynamicContent(Composer composer, int i) {
        // Variants 0 and 1 reach this same call through two helpers whose bodies are identical.
        MiniAppLookPicker.sampleBlock(this.tiled, this.scheme, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    private final void channelInputLabelContentFactory(Composer composer, int i) {
        MiniAppLookPicker.sampleBlock(this.tiled, this.scheme, this.content, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
    }

    @Override
    public Unit invoke(Composer composer, Integer num) {
        // num is unboxed here, so a null Integer would throw before any helper runs.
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
     * changed holds the changed-flags bits of the original call, not a colour or size.
     */
    public ComposableWrapper2(boolean tiled, MiniAppPalette scheme, ComposableLambda composableLambda, int i, int variant) {
        // variant is the only argument that selects behaviour. The other four are only replayed.
        this.switching_field = variant;
        this.tiled = tiled;
        this.scheme = scheme;
        this.content = composableLambda;
        this.changed = i;
    }
}
