/*
 * Composable lambda body that draws the deletion badge in the palette's success colour with the
 * default filled check-circle icon. It either skips, keeping the earlier output, or emits the
 * badge between optional trace events, and returns Unit in both cases.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CheckCircleKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import app.ui.compose.AppTheme.Palette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class AccountDeletionIconLambda implements Function2 {
    /**
     * One shared instance is enough because invoke reads no fields.
     */
    public static final AccountDeletionIconLambda INSTANCE = new AccountDeletionIconLambda();

    public AccountDeletionIconLambda() {
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) changedArg).intValue();
        // Skips only when the low two change bits equal 2 and the composer allows skipping;
        // otherwise the badge is emitted again.
        if ((changed & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace start and end are each guarded by the same check, so they are only called as a
            // pair while a trace is running.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1074133890, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$AccountDeletionUiKt.lambda-1.<anonymous> (AccountDeletionUi.kt:125)");
            }
            AccountDeletionUiKt.DeletionBadge(Palette.success(), CheckCircleKt.getCheckCircle(Icons.INSTANCE.getDefault()), composer, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
