/*
 * Reruns the message item composable with everything it captured: the message, ownership flag,
 * text, content and click callbacks, selection flag, elevation and icon. invoke reads no state of
 * its own. It unboxes the incoming changed value only as a cast check, sets the low bit of the
 * captured flags and normalizes them with updateChangedFlags. Every field is then passed through
 * unchanged.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import su.garrotec.viewmodel.Message;

public final class MessageItemRenderer implements Function2 {
    public final Message $message;
    public final boolean $isOwn;
    public final String $text;
    public final Function4 $content;
    public final Function1 $onClick;
    public final boolean $selected;
    public final float $elevation;
    public final ComposableLambda $icon;
    /**
     * Flags from the original call, reused on each rerun in place of the value passed to invoke.
     */
    public final int $$changed;

    public MessageItemRenderer(Message message, boolean isOwn, String text, Function4 content, Function1 onClick, boolean selected, float elevation, ComposableLambda icon, int i) {
        this.$message = message;
        this.$isOwn = isOwn;
        this.$text = text;
        this.$content = content;
        this.$onClick = onClick;
        this.$selected = selected;
        this.$elevation = elevation;
        this.$icon = icon;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        Composer it = (Composer) $composer;
        ((Integer) $changed).getClass();
        int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        MessageContent.messageItem(this.$message, this.$isOwn, this.$text, this.$content, this.$onClick, this.$selected, this.$elevation, this.$icon, it, $dirty$iv);
        return Unit.INSTANCE;
    }
}
