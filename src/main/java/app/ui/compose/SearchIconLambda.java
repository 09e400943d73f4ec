/*
 * Draws a 22 dp white search icon with a fixed content description. It captures nothing, so one
 * shared INSTANCE serves every caller. The group is skipped when the low two bits of the changed
 * flags equal 2 and the composer reports it is skipping.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.SearchKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/* compiled from: ChannelCommentsScreen.kt */
public final class SearchIconLambda implements Function2 {
    public static final SearchIconLambda INSTANCE = new SearchIconLambda();

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object $composer, Object $changed) {
        Composer it = (Composer) $composer;
        int changed = ((Number) $changed).intValue();
        if ((changed & 3) != 2 || !it.getSkipping()) {
            // Trace events are emitted only while tracing is on, so a normal run pays just for
            // this check.
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(397260975, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$ChannelCommentsScreenKt.lambda-3.<anonymous> (ChannelCommentsScreen.kt:634)");
            }
            ComposeJvmCalls.Icon_ww6aTOc(SearchKt.getSearch(Icons.INSTANCE.getDefault()), "Поиск", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, 22), ComposeJvmCalls.getWhite_0d7_KjU(), it, 3504, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            // Skipping leaves the icon emitted on the previous composition in place.
            it.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
