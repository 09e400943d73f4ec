/*
 * Reruns one of two composables that take the same text, enabled flag, modifier and click
 * callback. It picks the stage segment when kind is 0 and the labeled button for any other kind.
 * The captured flags get their low bit set and go through updateChangedFlags before the call. The
 * incoming changed value is only unboxed.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class DelegatingComposable implements Function2 {
    public final int kind;
    public final String $text;
    public final boolean $enabled;
    public final Modifier $modifier;
    public final Function0 $onClick;
    public final int $$changed;

    /**
     * The argument order differs from the field order: the fifth argument is the flags and the
     * sixth is kind.
     */
    public DelegatingComposable(String text, boolean enabled, Modifier modifier, Function0 onClick, int i, int kind) {
        this.kind = kind;
        this.$text = text;
        this.$enabled = enabled;
        this.$modifier = modifier;
        this.$onClick = onClick;
        this.$$changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        switch (this.kind) {
            case 0: {
                Composer it = (Composer) $composer;
                ((Integer) $changed).intValue();
                int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                MiniAppsShowcaseKt.stageSegment(this.$text, this.$enabled, this.$modifier, this.$onClick, it, $dirty$iv);
                return Unit.INSTANCE;
            }
            // Every kind other than 0, not just 1, renders the labeled button.
            default: {
                Composer it = (Composer) $composer;
                ((Integer) $changed).intValue();
                int $dirty$iv = RecomposeScopeImplKt.updateChangedFlags(this.$$changed | 1);
                LabeledButtons.labeledButton(this.$text, this.$enabled, this.$modifier, this.$onClick, it, $dirty$iv);
                return Unit.INSTANCE;
            }
        }
    }
}
