/*
 * Replays a CommentDayDivider call with the captured text, theme and modifier under the Composer
 * given to invoke. Both kinds run identical branches, so kind does not change the output. The
 * change flags are ORed with bit 0 and passed through updateChangedFlags.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeColors;

public final class TextLambda implements Function2 {
    public final int kind;
    public final String text;
    public final int changed;
    public final ThemeColors theme;
    public final Modifier modifier;

    /**
     * The change flags come before kind in the parameter list, matching how the fields are
     * assigned.
     */
    public TextLambda(String str, ThemeColors themeColors, Modifier modifier, int i, int i2) {
        this.kind = i2;
        this.text = str;
        this.theme = themeColors;
        this.modifier = modifier;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.kind) {
            case 0:
                CommentsGlassKt.CommentDayDivider(this.text, this.theme, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            default:
                CommentsGlassKt.CommentDayDivider(this.text, this.theme, this.modifier, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
