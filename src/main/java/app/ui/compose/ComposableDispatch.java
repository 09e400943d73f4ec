/*
 * Replays one of two picker composables with a captured palette and pick callback: mode 0 shows
 * ChannelCommentsScreenKt.CommentEmojiPanel and any other mode shows
 * ChannelStickerPanelKt.channelStickerPicker. Both branches pass the stored $changed with bit 0
 * set through updateChangedFlags and ignore invoke's integer argument.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.ChannelPalette;

public final class ComposableDispatch implements Function2 {
    public final int mode;
    public final ChannelPalette $palette;
    public final Function1 $command;
    public final int $changed;

    /**
     * The third parameter is the changed flags and the fourth is the mode, so swapping the two
     * ints would pick the wrong panel.
     */
    public ComposableDispatch(ChannelPalette channelPalette, Function1 onPick, int i, int i2) {
        this.mode = i2;
        this.$palette = channelPalette;
        this.$command = onPick;
        this.$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Function1 onPick = this.$command;
        ChannelPalette palette = this.$palette;
        int i = this.$changed;
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        switch (this.mode) {
            case 0:
                int updateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(i | 1);
                ChannelCommentsScreenKt.CommentEmojiPanel(palette, onPick, composer, updateChangedFlags);
                return Unit.INSTANCE;
            default:
                int updateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(i | 1);
                ChannelStickerPanelKt.channelStickerPicker(palette, onPick, composer, updateChangedFlags2);
                return Unit.INSTANCE;
        }
    }
}
