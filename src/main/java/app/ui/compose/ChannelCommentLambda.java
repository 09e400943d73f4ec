/*
 * Replays one comment bar call for a channel comment. Kind 0 draws CommentReplyBar and any other
 * kind draws CommentEditBar; each gets the comment, the theme and both callbacks. The Composer is
 * taken from the first invoke argument and the second is ignored. Bit 0 is ORed into the captured
 * change flags before updateChangedFlags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeColors;
import su.garrotec.viewmodel.ChannelComment;

public final class ChannelCommentLambda implements Function2 {
    public final int kind;
    public final Function0 $onCancelReply;
    public final Function0 $onJumpToParent;
    public final ThemeColors $theme;
    public final ChannelComment $target;
    public final int $$changed;

    /**
     * The change flags come before kind in the parameter list, so swapping the two ints at a call
     * site silently changes which bar is drawn.
     */
    public ChannelCommentLambda(ChannelComment channelComment, ThemeColors themeColors, Function0 onCancel, Function0 onJump, int i, int i2) {
        this.kind = i2;
        this.$target = channelComment;
        this.$theme = themeColors;
        this.$onCancelReply = onCancel;
        this.$onJumpToParent = onJump;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.kind) {
            case 0:
                ChannelCommentsScreenKt.CommentReplyBar(this.$target, this.$theme, this.$onCancelReply, this.$onJumpToParent, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
            default:
                ChannelCommentsScreenKt.CommentEditBar(this.$target, this.$theme, this.$onCancelReply, this.$onJumpToParent, composer, RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1));
                return Unit.INSTANCE;
        }
    }
}
