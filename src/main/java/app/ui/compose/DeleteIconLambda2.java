/*
 * Stateless composable lambda, shared through the INSTANCE singleton, that draws the DeleteOutline
 * icon of the default icon set in a fixed colour through ComposeJvmCalls.Icon_ww6aTOc. It uses the
 * usual skip check and emits trace events only while tracing is on.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.DeleteOutlineKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.graphics.ColorKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class DeleteIconLambda2 implements Function2<Composer, Integer, Unit> {
    public static final DeleteIconLambda2 INSTANCE = new DeleteIconLambda2();

    public DeleteIconLambda2() {
    }

    @Override
    public Unit invoke(Composer $composer, Integer $changed) {
        // The body runs unless the low two bits of $changed equal 2 and the composer allows
        // skipping. In that case skipToGroupEnd leaves the previous output in place.
        if (($changed & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-527659632, $changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChannelScreensKt.lambda-52.<anonymous> (GarrotecChannelScreens.kt:2816)");
            }
            // Two arguments are null and the colour is a constant, so nothing captured changes the
            // output.
            ComposeJvmCalls.Icon_ww6aTOc(DeleteOutlineKt.getDeleteOutline(Icons.INSTANCE.getDefault()), null, null, ColorKt.Color(4294472049L), $composer, 3120, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
