/*
 * Draws a small close icon, 16 units square, tinted with the palette's icon color. The icon has no
 * content description. It captures no state, so one shared instance serves every caller.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.vector.ImageVector;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class CloseIconLambda implements Function2 {
    /**
     * A single shared instance is enough because invoke reads nothing but its arguments and fixed
     * values.
     */
    public static final CloseIconLambda INSTANCE = new CloseIconLambda();

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // With flags whose low two bits are 2 and a skipping composer, the icon is not redrawn;
        // otherwise it is drawn again.
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-410376649, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-11.<anonymous> (GarrotecChatScreen.kt:1996)");
            }
            ImageVector close = CloseKt.getClose(Icons.INSTANCE.getDefault());
            long tint = Palette.iconColor();
            // The icon's content description is null, so accessibility services are given no label
            // for it.
            ComposeJvmCalls.Icon_ww6aTOc(close, null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), tint, composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
