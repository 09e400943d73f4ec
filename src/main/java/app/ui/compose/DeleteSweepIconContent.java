/*
 * Stateless composable content that draws the filled DeleteSweep material icon at size 18 in the
 * peach accent color, with a null content description.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteSweepKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class DeleteSweepIconContent implements Function2 {
    /**
     * This single shared instance serves every call site, because the class keeps no fields.
     */
    public static final DeleteSweepIconContent instance = new DeleteSweepIconContent();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // When the change flags report nothing changed and the composer can skip, the icon is left
        // as it was last drawn.
        if ((changedFlags & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(423798354, changedFlags, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-5.<anonymous> (GarrotecChatScreen.kt:1681)");
            }
            ImageVector deleteSweep = DeleteSweepKt.getDeleteSweep(Icons.INSTANCE.getDefault());
            // The icon vector is fetched from the default icon set on each composition that is not
            // skipped.
            ComposeJvmCalls.Icon_ww6aTOc(deleteSweep, (String) null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 18), Palette.accentPeach(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
