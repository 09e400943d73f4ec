/*
 * Draws the search icon, 18 units in size and tinted with the primary accent state, as a stateless
 * composable body shared through one static instance.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.SearchKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.unit.Dp;

import app.theme.ThemeAccents;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class SearchIconLambda2 implements Function2 {
    /**
     * A single shared instance suffices because invoke reads no fields.
     */
    public static final SearchIconLambda2 instance = new SearchIconLambda2();

    public SearchIconLambda2() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int changedFlags = ((Number) obj2).intValue();
        // Skips only when the low two bits of the flags equal 2 and the composer may skip; flags 0
        // always draws.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-536904970, changedFlags, -1, "su.garrotec.ui.screens.ComposableSingletons$GarrotecChatsLegacyKt.lambda-2.<anonymous> (GarrotecChatsLegacy.kt:300)");
            }
            // A null content description leaves the icon without an accessibility label; 18 is
            // passed to size_3ABfNKs for the modifier.
            ComposeJvmCalls.Icon_ww6aTOc(SearchKt.getSearch(Icons.INSTANCE.getDefault()), (String) null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 18), ThemeAccents.getPrimaryState(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
