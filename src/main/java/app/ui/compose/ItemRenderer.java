/*
 * Reruns the channel composer file block with a captured editor state, theme colours and media
 * permission flag. Both kind branches make the identical call with the identical arguments, so the
 * chosen kind never changes what is drawn.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeColors;

public final class ItemRenderer implements Function2 {
    public final int kind;
    public final EditorState $editorState;
    public final ThemeColors colors;
    public final boolean $canPostMedia;
    public final int $$changed;

    /**
     * The fourth argument is the flags and the fifth is the kind. The palette argument is stored
     * as colors.
     */
    public ItemRenderer(EditorState editorState, ThemeColors channelPalette, boolean canPostMedia, int i, int kind) {
        this.kind = kind;
        this.$editorState = editorState;
        this.colors = channelPalette;
        this.$canPostMedia = canPostMedia;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        int i = this.kind;
        Composer it = (Composer) $composer;
        ((Integer) $changed).intValue();
        switch (i) {
            case 0:
                int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ChannelPostFilesKt.ChannelComposerFileBlock(this.$editorState, this.colors, this.$canPostMedia, it, $dirty$iv);
                return Unit.INSTANCE;
            default:
                int $dirty$iv2 = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                ChannelPostFilesKt.ChannelComposerFileBlock(this.$editorState, this.colors, this.$canPostMedia, it, $dirty$iv2);
                return Unit.INSTANCE;
        }
    }
}
