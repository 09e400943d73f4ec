/*
 * Stateless composable that draws the default close icon at size 16, with the remove-file
 * description and the palette icon tint. One shared INSTANCE is wrapped by
 * ChannelPostFilesLambdas.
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

/** lambda-1: иконка "Убрать файл" (ChannelPostFiles.kt:139). */
public final class RemoveFileIconLambda implements Function2 {

    /**
     * A single shared instance is enough because the lambda has no fields, so one object serves
     * every use.
     */
    public static final RemoveFileIconLambda INSTANCE = new RemoveFileIconLambda();

    @Override
    public final Object invoke(Object composerArg, Object flags) {
        Composer composer = (Composer) composerArg;
        int changed = ((Number) flags).intValue();
        // The icon is drawn unless the composer is skipping and the low change bits equal 2;
        // otherwise skipToGroupEnd keeps the earlier icon.
        if (((changed & 3) != 2) || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                // This trace key matches the key given to composableLambdaInstance in
                // ChannelPostFilesLambdas.
                ComposerKt.traceEventStart(431550340, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$ChannelPostFilesKt.lambda-1.<anonymous> (ChannelPostFiles.kt:139)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "Убрать файл", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), Palette.iconTint(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
