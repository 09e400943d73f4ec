package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function4;

import su.garrotec.viewmodel.Message;

/**
 * Restart lambda that calls messageItem again with the same captured arguments when its scope is
 * invalidated.
 */
public final class MessageItemRenderer implements Function2 {
    public final Message $message;
    public final boolean $isOwn;
    public final String $text;
    public final Function4 $content;
    public final Function1 $onClick;
    public final boolean $selected;
    public final float $elevation;
    public final ComposableLambda $icon;
    public final int $$changed;

    public MessageItemRenderer(Message message, boolean z, String str, Function4 function4, Function1 function1, boolean z2, float f, ComposableLambda composableLambda, int i) {
        this.$message = message;
        this.$isOwn = z;
        this.$text = str;
        this.$content = function4;
        this.$onClick = function1;
        this.$selected = z2;
        this.$elevation = f;
        this.$icon = composableLambda;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        Composer it = (Composer) $composer;
        ((Integer) $changed).getClass();
        // Setting bit 0 forces the recomposition, and updateChangedFlags turns the stored "same"
        // bits into "unknown" so that arguments are compared again.
        int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
        MessageContent.messageItem(this.$message, this.$isOwn, this.$text, this.$content, this.$onClick, this.$selected, this.$elevation, this.$icon, it, $dirty$iv);
        return Unit.INSTANCE;
    }
}
