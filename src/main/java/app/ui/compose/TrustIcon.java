/*
 * Draws the icon and tint of the captured TintedShortIcon at 30 units square, with no content
 * description.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TrustIcon implements Function2 {
    public final TintedShortIcon $trust;

    public TrustIcon(TintedShortIcon tintedShortIcon) {
        this.$trust = tintedShortIcon;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1814305755, intValue, -1, "su.garrotec.ui.screens.TrustDetailsDialog.<anonymous>.<anonymous> (TrustMarkUi.kt:197)");
            }
            // Both icon and tint come from the same stored object, so swapping the object changes
            // both together.
            ComposeJvmCalls.Icon_ww6aTOc(this.$trust.getIcon(), null, ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 30), this.$trust.getTint(), composer, 432, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
