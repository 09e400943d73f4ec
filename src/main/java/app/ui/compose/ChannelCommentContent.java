/*
 * Re-issues a ChannelCommentsScreenKt.commentAvatar call with the view model, comment, colour,
 * palette and size captured at construction. The second argument to invoke is unboxed and dropped;
 * the flags sent are built from the stored $changed with bit 0 set, so $changed 4 becomes 5 before
 * updateChangedFlags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelComment;
import su.garrotec.viewmodel.GarrotecViewModel;
import app.ui.compose.AppTheme.ChannelPalette;

public final class ChannelCommentContent implements Function2 {
    public final GarrotecViewModel $viewModel;
    public final ChannelComment $comment;
    public final long $color;
    public final ChannelPalette $palette;
    public final float $size;
    public final int $changed;

    /**
     * Stores the arguments in the order commentAvatar takes them; j is the colour held as a long
     * and f is the size.
     */
    public ChannelCommentContent(GarrotecViewModel garrotecViewModel, ChannelComment channelComment, long j, ChannelPalette channelPalette, float f, int i) {
        this.$viewModel = garrotecViewModel;
        this.$comment = channelComment;
        this.$color = j;
        this.$palette = channelPalette;
        this.$size = f;
        this.$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.$changed | 1);
        ChannelCommentsScreenKt.commentAvatar(this.$viewModel, this.$comment, this.$color, this.$palette, this.$size, composer, updateChangedFlags);
        return Unit.INSTANCE;
    }
}
