/*
 * Restart lambda for one channel comment row. It captures every argument of
 * ChannelCommentsScreenKt.commentRow plus the caller's change flags. When Compose calls it with a
 * Composer and an int, it re-invokes commentRow with the same captured values, so the row is
 * redrawn from the state it held when this object was built.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import app.ui.compose.AppTheme.ChannelPalette;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import su.garrotec.viewmodel.ChannelComment;
import su.garrotec.viewmodel.GarrotecViewModel;

public final class ChannelCommentComposable implements Function2 {
    public final ChannelPalette palette;
    public final boolean isOwn;
    public final boolean isHighlighted;
    public final Function0 onReply;
    public final ChannelComment comment;
    public final Function0 onDelete;
    public final Function0 onCopy;
    public final Function1 onReact;
    public final Modifier modifier;
    public final GarrotecViewModel viewModel;
    /**
     * Change flags from the original composition. They are reused, not recomputed, on each re-run.
     */
    public final int changed;

    public ChannelCommentComposable(GarrotecViewModel garrotecViewModel, ChannelComment channelComment, ChannelPalette channelPalette, boolean isOwn, boolean isHighlighted, Function0 onReply, Function0 onDelete, Function0 onCopy, Function1 onReact, Modifier modifier, int i) {
        this.viewModel = garrotecViewModel;
        this.comment = channelComment;
        this.palette = channelPalette;
        this.isOwn = isOwn;
        this.isHighlighted = isHighlighted;
        this.onReply = onReply;
        this.onDelete = onDelete;
        this.onCopy = onCopy;
        this.onReact = onReact;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        ((Number) obj2).intValue();
        // ORing in 1 sets the lowest flag bit before updateChangedFlags adjusts the flags for this
        // re-run. The Composer arrives as the first argument.
        ChannelCommentsScreenKt.commentRow(this.viewModel, this.comment, this.palette, this.isOwn, this.isHighlighted, this.onReply, this.onDelete, this.onCopy, this.onReact, this.modifier, (Composer) obj, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
