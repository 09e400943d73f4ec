/*
 * Redraws ChannelScreensKt.channelPostImage with the view model, texts, count, palette and grid
 * flag captured at construction. Besides the changed flags, it carries a defaults mask and passes
 * it through untouched.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.GarrotecViewModel;

import app.ui.compose.AppTheme.ChannelPalette;

public final class MiniAppContent implements Function2 {
    public final GarrotecViewModel $viewModel;
    public final String $text;
    public final int $count;
    public final ChannelPalette $style;
    public final boolean $isGrid;
    public final String $label;
    public final String $hint;
    public final int $$changed;
    /**
     * The defaults mask is passed through as is, while $$changed is adjusted before each call.
     */
    public final int $$default;

    public MiniAppContent(GarrotecViewModel garrotecViewModel, String text, int count, ChannelPalette style, boolean isGrid, String label, String hint, int changed, int defaults) {
        this.$viewModel = garrotecViewModel;
        this.$text = text;
        this.$count = count;
        this.$style = style;
        this.$isGrid = isGrid;
        this.$label = label;
        this.$hint = hint;
        this.$$changed = changed;
        this.$$default = defaults;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Only the changed flags get the lowest bit set, e.g. 8 becomes 9; the defaults mask goes
        // to channelPostImage unchanged as the last argument.
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        ChannelScreensKt.channelPostImage(this.$viewModel, this.$text, this.$count, this.$style, this.$isGrid, this.$label, this.$hint, composer, updateChangedFlags, this.$$default);
        return Unit.INSTANCE;
    }
}
