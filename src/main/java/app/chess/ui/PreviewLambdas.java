/*
 * Provides two shared composable bodies, exposed as the static instances lambda1 for variant 0 and
 * lambda3 for variant 1. When not skipped, variant 0 emits nothing apart from trace markers.
 * Variant 1 emits a single Text with a fixed label. Both skip through skipToGroupEnd when the low
 * two bits of the flags equal 2 and the composer is skipping.
 */
package app.chess.ui;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

public final class PreviewLambdas implements Function2 {
    /**
     * Apart from variant, each instance holds no state, so one shared object per variant serves
     * every caller.
     */
    public static final PreviewLambdas lambda1 = new PreviewLambdas(0);
    public static final PreviewLambdas lambda3 = new PreviewLambdas(1);
    public final int variant;

    public PreviewLambdas(int variant) {
        this.variant = variant;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int iIntValue;
        switch (this.variant) {
            case 0:
                Composer $composer = (Composer) obj;
                iIntValue = ((Number) obj2).intValue();
                // Even when this body is not skipped, it draws nothing; the only work is the
                // optional tracing.
                if ((iIntValue & 3) != 2 || !$composer.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(336022350, iIntValue, -1, "su.garrotec.ui.games.ComposableSingletons$ChessGameScreenKt.lambda-1.<anonymous> (ChessGameScreen.kt:229)");
                    }
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                Composer $composer2 = (Composer) obj;
                iIntValue = ((Number) obj2).intValue();
                // Uses the same skip rule as variant 0, for example flags 2 with a skipping
                // composer go to skipToGroupEnd.
                if ((iIntValue & 3) != 2 || !$composer2.getSkipping()) {
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventStart(1333135954, iIntValue, -1, "su.garrotec.ui.games.ComposableSingletons$ChessGameScreenKt.lambda-3.<anonymous> (ChessGameScreen.kt:206)");
                    }
                    // The label string is the only value supplied; the other arguments are nulls
                    // and zeros, followed by the flag and mask values for the call.
                    ComposeJvmCalls.Text__4IGK_g("Превращение пешки", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer2, 6, 0, 131070);
                    if (ComposerKt.isTraceInProgress()) {
                        ComposerKt.traceEventEnd();
                    }
                } else {
                    $composer2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
