/*
 * Draws the default close icon at a fixed size of 16, tinted with the palette's lilac accent. It
 * captures no state, so one shared instance serves every caller.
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

import app.ui.compose.AppTheme.Palette;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconLambda2 implements Function2 {
    /**
     * Stateless, so a single instance can be reused wherever this icon is needed.
     */
    public static final CloseIconLambda2 closeIcon = new CloseIconLambda2();

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // Skips when the low two flag bits equal 2 and the composer is skipping, keeping the
        // previous icon.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1921480228, changedFlags, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-14.<anonymous> (GarrotecChatScreen.kt:2058)");
            }
            // The tint comes from a static palette accessor rather than captured state, and the
            // null content description leaves the icon unlabeled for accessibility.
            ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 16), Palette.accentLilac(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
