/*
 * Composable body that draws the aspect-ratio icon at size 20, tinted with the theme's primary
 * accent. Its content description is picked from the fullscreen flag given at construction.
 */
package app.miniapp.ui;

import app.theme.ThemeAccents;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.AspectRatioKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import app.ui.compose.ComposeJvmCalls;

/** Иконка переключения полноэкранного режима. */
public final class FullscreenIconContent implements Function2 {
    public final boolean fullscreen;

    public FullscreenIconContent(boolean fullscreen) {
        this.fullscreen = fullscreen;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits of the change mask equal 2 and the composer reports that it can
        // skip, the previous output is kept and no icon is emitted.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            // Trace events are bracketed only while tracing is active, so the start call here and
            // the end call below must stay paired.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-49849128, intValue, -1,
                        "su.garrotec.bots.BotMiniAppDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (BotMiniAppDialog.kt:284)");
            }
            ImageVector aspectRatio = AspectRatioKt.getAspectRatio(Icons.INSTANCE.getDefault());
            // true yields the exit-full-screen label and false yields the enter-full-screen label.
            String description = this.fullscreen ? "Выйти из полного экрана" : "На весь экран";
            long tint = ThemeAccents.getPrimaryState();
            ComposeJvmCalls.Icon_ww6aTOc(aspectRatio, description, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 20), tint, composer, 384, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
