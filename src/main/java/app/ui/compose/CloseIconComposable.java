/*
 * Draws a close icon as a fixed Compose content lambda: a 22 dp white filled Close glyph with a
 * fixed content description, sized by a 22 dp square modifier.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.SizeKt;
import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.CloseKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.unit.Dp;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CloseIconComposable implements Function2 {
    /**
     * It captures nothing, so one shared instance serves every call site.
     */
    public static final CloseIconComposable INSTANCE = new CloseIconComposable();

    public CloseIconComposable() {
    }

    @Override
    public final Object invoke(Object ao, Object bo) {
        Composer composer = (Composer) ao;
        int changed = ((Number) bo).intValue();
        // When the low two change bits are exactly 2 and the composer is skipping, the group is
        // skipped and nothing is redrawn; with 3, where bit 0 forces the call, the icon is drawn.
        if ((changed & 3) == 2 && composer.getSkipping()) { composer.skipToGroupEnd(); return Unit.INSTANCE; }
        if (ComposerKt.isTraceInProgress()) { ComposerKt.traceEventStart(2045635864, changed, -1, "su.garrotec.ui.screens.ComposableSingletons$ChannelCommentsScreenKt.lambda-2.<anonymous> (ChannelCommentsScreen.kt:630)"); }
        ComposeJvmCalls.Icon_ww6aTOc(CloseKt.getClose(Icons.INSTANCE.getDefault()), "\u0417\u0430\u043a\u0440\u044b\u0442\u044c \u043f\u043e\u0438\u0441\u043a", ComposeJvmCalls.size_3ABfNKs(Modifier.Companion, (float) 22),
        ComposeJvmCalls.getWhite_0d7_KjU(), composer, 3504, 0);
        if (ComposerKt.isTraceInProgress()) { ComposerKt.traceEventEnd(); }
        return Unit.INSTANCE;
    }
}
