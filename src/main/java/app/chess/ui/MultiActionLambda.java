/*
 * Restarts one of five composables that take two strings, chosen by variant. The choices are the
 * game info card, the two-tone auth title, the back line, the step title, and, for any other
 * value, the info row. Each branch passes first and then second, together with the captured flags
 * with bit 0 forced.
 */
package app.chess.ui;

import app.ui.compose.AuthGlassKt;
import app.ui.compose.MessageContent;
import app.ui.compose.MiniAppsShowcaseKt;
import app.ui.compose.TrustMarkUi;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class MultiActionLambda implements Function2 {
    public final int variant;
    public final String first;
    public final String second;
    public final int changed;

    /**
     * The parameter order differs from the field order: variant comes third and second comes last,
     * so callers must follow this signature.
     */
    public MultiActionLambda(String first, int changed, int variant, String second) {
        this.variant = variant;
        this.first = first;
        this.second = second;
        this.changed = changed;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        // Cast once before the switch. Each branch then unboxes it without using the value, which
        // throws NullPointerException if the argument is null.
        Integer integer = (Integer) obj2;
        // Restarts the two-string composable selected by variant
        switch (this.variant) {
            case 0:
                integer.intValue();
                GameZoneUiKt.gameInfoCard(this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 1:
                integer.intValue();
                AuthGlassKt.AuthTwoToneTitle(this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 2:
                integer.intValue();
                MessageContent.BackLine(this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            case 3:
                integer.intValue();
                MiniAppsShowcaseKt.stepTitle(this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
            // Any variant other than 0 to 3 shows the info row.
            default:
                integer.intValue();
                TrustMarkUi.infoRow(this.first, this.second, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
                return Unit.INSTANCE;
        }
    }
}
