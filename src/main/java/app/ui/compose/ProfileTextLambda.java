/*
 * Stateless composable content, shared through INSTANCE, that draws a fixed Russian status label.
 * The label uses the theme's lime accent at 13 sp in semi-bold weight, with padding values of 10
 * and 3.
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

import app.theme.ThemeAccents;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ProfileTextLambda implements Function2 {

    public static final ProfileTextLambda INSTANCE = new ProfileTextLambda();

    @Override
    public Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        int changed = ((Number) obj2).intValue();
        // The body runs unless the low two flag bits are 2 and the composer is skipping. For
        // example, changed 2 gives 2 & 3 = 2 and is skipped, while changed 0 gives 0 and runs.
        if ((changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(404211283, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecSettingsProfileKt.lambda-1.<anonymous> (GarrotecSettingsProfile.kt:535)");
            }
            long color = AppTheme.Palette.accentLime();
            long fontSize = TextUnitKt.getSp(13);
            FontWeight fontWeightSemiBold = FontWeight.Companion.getSemiBold();
            String text = "в сети";
            // Each null, zero and false leaves the matching text option unset. The values 199734,
            // 0 and 131024 are the changed and default masks that go with these arguments.
            ComposeJvmCalls.Text__4IGK_g(text, ComposeJvmCalls.padding_VpY3zN4(Modifier.Companion, 10, 3), color, fontSize, null, fontWeightSemiBold, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, $composer, 199734, 0, 131024);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
