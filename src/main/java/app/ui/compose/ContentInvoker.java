/*
 * Restart lambda that calls again either the channel search field (kind 0) or the quick reaction
 * row (any other kind), passing the captured text, change callback and modifier. Both receive the
 * stored flags with bit 1 set, so they recompose instead of skipping, and the changed argument
 * passed in is ignored.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ContentInvoker implements Function2 {
    public final int kind;
    public final String text;
    public final Function1 onValueChange;
    public final Modifier modifier;
    public final int flags;

    public ContentInvoker(String text, Function1 onValueChange, Modifier modifier, int flags, int kind) {
        this.kind = kind;
        this.text = text;
        this.onValueChange = onValueChange;
        this.modifier = modifier;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerObject, Object changedObject) {
        int kind = this.kind;
        Composer composer = (Composer) composerObject;
        ((Integer) changedObject).intValue();
        switch (kind) {
            case 0:
                // The trailing 0 is the default mask, so every parameter is treated as supplied.
                ChannelsNeonKt.channelsNeonSearch(this.text, this.onValueChange, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1), 0);
                break;
            default:
                // The reaction row takes the modifier first, unlike the search field, and gets no
                // default mask.
                StickerDefaults.INSTANCE.quickReactionRow(this.modifier, this.text, this.onValueChange, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                break;
        }
        return Unit.INSTANCE;
    }
}
