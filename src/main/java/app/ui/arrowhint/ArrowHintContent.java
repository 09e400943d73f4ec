/*
 * Stores every argument of a SendButton call so it can be replayed later as a two-argument
 * function. invoke casts its first argument to the Composer, ignores the second, and calls
 * SendButton. The call passes the stored content, modifier, size, both colors, hint state, enabled
 * flag and label.
 */
package app.ui.arrowhint;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class ArrowHintContent implements Function2 {
    public final Function0 content;
    public final Modifier modifier;
    public final float size;
    public final long startColor;
    public final long endColor;
    public final IndicatorState hint;
    public final boolean enabled;
    public final String label;
    public final int changed;

        public ArrowHintContent(Function0 content, Modifier modifier, float size, long startColor, long endColor, IndicatorState hint, boolean enabled, String label, int changed) {
        this.content = content;
        this.modifier = modifier;
        this.size = size;
        this.startColor = startColor;
        this.endColor = endColor;
        this.hint = hint;
        this.enabled = enabled;
        this.label = label;
        this.changed = changed;
    }

        @Override
    public final Object invoke(Object composer, Object changedFlags) {
        // The saved changed flags get their low bit set before going through updateChangedFlags,
        // and the trailing 0 goes as SendButton's last argument.
        SendButtonKt.SendButton(this.content, this.modifier, this.size, this.startColor, this.endColor, this.hint, this.enabled, this.label, ((Composer)composer), RecomposeScopeImplKt.updateChangedFlags(this.changed | 1), 0);
        return Unit.INSTANCE;
    }
}
