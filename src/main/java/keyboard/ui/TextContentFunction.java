/*
 * Provides Compose restart lambdas for composables that take a text, an enabled flag and a change
 * callback. Kind 0 reruns KeyboardPanels.settingRow, kinds 1 to 3 rerun
 * MessageContent.linkPreviewCard, and kind 4 or any other kind reruns
 * ChatMenu.musicReactionPicker. The stored arguments let the same composable be called again with
 * identical inputs and a changed mask that forces recomposition.
 */
package keyboard.ui;

import app.ui.compose.ChatMenu;
import app.ui.compose.MessageContent;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class TextContentFunction implements Function2 {
    public final String text;
    public final boolean enabled;
    public final Function1 onChange;
    public final int changedFlags;
    public final int kind;

    public TextContentFunction(String text, boolean enabled, Function1 onChange, int changedFlags, int kind) {
        this.kind = kind;
        this.text = text;
        this.enabled = enabled;
        this.onChange = onChange;
        this.changedFlags = changedFlags;
    }

    /**
     * The second constructor differs only in parameter order, taking enabled before text; both
     * fill the same fields.
     */
    public TextContentFunction(boolean enabled, String text, Function1 onChange, int changedFlags, int kind) {
        this.kind = kind;
        this.enabled = enabled;
        this.text = text;
        this.onChange = onChange;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(final Object o, final Object o2) {
        final Composer composer = (Composer)o;
        ((Integer)o2).intValue();
        final int changedFlags = this.changedFlags;
        final Function1 onChange = this.onChange;
        final boolean enabled = this.enabled;
        final String text = this.text;
        switch (kind) {
            default: {
                // Setting bit 0 of the saved mask before updateChangedFlags forces the callee to
                // recompose instead of skipping. The mask and composer come first, then the text,
                // the callback and the enabled flag.
                ChatMenu.musicReactionPicker(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), composer, text, this.onChange, enabled);
                return Unit.INSTANCE;
            }
            case 3: {
                MessageContent.linkPreviewCard(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), composer, text, onChange, enabled);
                return Unit.INSTANCE;
            }
            case 2: {
                MessageContent.linkPreviewCard(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), composer, text, onChange, enabled);
                return Unit.INSTANCE;
            }
            case 1: {
                MessageContent.linkPreviewCard(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), composer, text, onChange, enabled);
                return Unit.INSTANCE;
            }
            case 4: {
                ChatMenu.musicReactionPicker(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), composer, text, this.onChange, enabled);
                return Unit.INSTANCE;
            }
            case 0: {
                // Kind 0 is the only kind routed to the keyboard settings row; every other kind
                // goes to a chat composable.
                KeyboardPanels.settingRow(RecomposeScopeImplKt.updateChangedFlags(changedFlags | 1), composer, text, this.onChange, enabled);
                return Unit.INSTANCE;
            }
        }
    }
}
