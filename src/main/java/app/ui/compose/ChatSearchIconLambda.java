/*
 * Composable lambda, reached through the INSTANCE singleton, that draws the filled Search icon
 * tinted with Palette.iconTint() and with no content description. Apart from its trace label and
 * key, it matches the channel search icon lambda in this package.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.SearchKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.ui.compose.AppTheme.Palette;

public final class ChatSearchIconLambda implements Function2 {
    public static final ChatSearchIconLambda INSTANCE = new ChatSearchIconLambda();

    public ChatSearchIconLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // Skips redrawing when the flag bits (intValue & 3) equal 2 and the composer is skipping.
        // Otherwise the icon is drawn between trace start and end calls, which run only while
        // tracing is active.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1614590856, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatScreenKt.lambda-3.<anonymous> (GarrotecChatScreen.kt:1617)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(SearchKt.getSearch(Icons.INSTANCE.getDefault()), (String) null, null, Palette.iconTint(), composer, 48, 4);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
