/*
 * Redraws a channel post file card from a stored view model, post and palette. The kind field is
 * kept, but every kind makes the same ChannelPostFileCard call with the same arguments.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelPost;
import su.garrotec.viewmodel.GarrotecViewModel;

import app.ui.compose.AppTheme.ChannelPalette;

public final class PostContent implements Function2 {
    public final int kind;
    public final int $$changed;
    public final ChannelPalette $channelPalette;
    public final ChannelPost $post;
    public final GarrotecViewModel $viewModel$inlined;

    /**
     * The last constructor argument is the kind and the one before it the changed flags, so
     * callers must not swap them.
     */
    public PostContent(GarrotecViewModel garrotecViewModel, ChannelPost channelPost, ChannelPalette channelPalette, int i, int i2) {
        this.kind = i2;
        this.$viewModel$inlined = garrotecViewModel;
        this.$post = channelPost;
        this.$channelPalette = channelPalette;
        this.$$changed = i;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Kind 0 and the default branch run identical code, so the stored kind does not change
        // what is drawn.
        switch (this.kind) {
            case 0:
                Composer composer = (Composer) obj;
                ((Integer) obj2).intValue();
                // The incoming integer is ignored; the stored flags with the lowest bit set are
                // passed on.
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ChannelPostFilesKt.ChannelPostFileCard(this.$viewModel$inlined, this.$post, this.$channelPalette, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                Composer composer2 = (Composer) obj;
                ((Integer) obj2).intValue();
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ChannelPostFilesKt.ChannelPostFileCard(this.$viewModel$inlined, this.$post, this.$channelPalette, composer2, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
