/*
 * Draws a 16 dp close icon in the theme's muted colour with a fixed content description. It is a
 * stateless composable shared through one INSTANCE. When the low two bits of the changed flags
 * equal 2 and the composer reports it is skipping, the whole group is skipped instead of redrawn.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

/* compiled from: GarrotecChatScreen.kt */
public final class DeleteDraftIconLambda implements Function2 {
    public static final DeleteDraftIconLambda INSTANCE = new DeleteDraftIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        Composer it = (Composer) $composer;
        int changed = ((Number) $changed).intValue();
        if ((changed & 3) != 2 || !it.getSkipping()) {
            // Trace events are emitted only while tracing is on, so a normal run pays just for
            // this check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-863012409, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-10.<anonymous> (GarrotecChatScreen.kt:1950)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Удалить черновик", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), Palette.mutedColor(), it, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping leaves the icon emitted on the previous composition in place.
            it.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
