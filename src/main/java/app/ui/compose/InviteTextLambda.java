/*
 * Composable lambda that shows an invite code as small, medium-weight text in a captured colour,
 * with padding. Code and colour are final fields set at construction. Showing another code or
 * colour therefore needs a new instance.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class InviteTextLambda implements Function2<Composer, Integer, Unit> {
    public final long color;

    public final String code;

    @Override
    public Unit invoke(Composer composer, Integer num) {
        int $changed = num.intValue();
        // The body runs unless the low two bits of the changed value equal 2 and the composer can
        // skip. Only that case jumps to the group end. The trace start and end below sit behind
        // the same isTraceInProgress check, so they stay paired.
        if (($changed & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-882628156, $changed, -1, "su.garrotec.ui.screens.InviteCard.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecAccountScreens.kt:505)");
            }
            String str = this.code;
            // Padding values 8 and 3 and the 10 sp font size are fixed here. Only the text, colour
            // and these values vary with the instance.
            Modifier padding = ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 8, 3);
            long sp = TextUnitKt.getSp(10);
            FontWeight medium = FontWeight.Companion.getMedium();
            long j2 = this.color;
            ComposeJvmCalls.Text__4IGK_g(str, padding, j2, sp, null, medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199728, 0, 131024);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }

    /**
     * str becomes the code and j the packed colour value.
     */
    public InviteTextLambda(String str, long j) {
        this.code = str;
        this.color = j;
    }
}
