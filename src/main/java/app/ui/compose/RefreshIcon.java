/*
 * Stateless composable lambda, shared as one singleton, that draws the default refresh icon. The
 * icon is labelled "Обновить" for accessibility and tinted with the lilac accent.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.filled.RefreshKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class RefreshIcon implements Function2{
/**
 * The class holds no fields, so one shared instance serves every caller.
 */
public static final RefreshIcon instance = new RefreshIcon();

@Override
public final Object invoke(Object target, Object composableLambda) {
    int iV;
    Composer thisRef = (Composer) target;
    iV = ((Number) composableLambda).intValue();
    // Skips drawing when the changed mask's low two bits equal 2 and the composer allows skipping;
    // the icon has no inputs that could change.
    if ((iV & 3) == 2 && thisRef.getSkipping()) {
        thisRef.skipToGroupEnd();
    } else {
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(-358872446, iV, -1, "su.garrotec.ui.screens.ComposableSingletons$MiniAppInvoicesKt.lambda-1.<anonymous> (MiniAppInvoices.kt:134)");
        }
        ComposeJvmCalls.Icon_ww6aTOc(RefreshKt.getRefresh(Icons.INSTANCE.getDefault()), "Обновить", null, ThemeAccents.accentLilac(), thisRef, 48, 4);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
    }
    return Unit.INSTANCE;
}
}
