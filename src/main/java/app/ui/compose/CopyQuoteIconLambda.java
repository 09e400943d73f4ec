/*
 * Composable lambda behind the INSTANCE singleton that draws the outlined FormatQuote icon
 * labelled "Копировать цитату". It uses the Outlined icon set rather than the default filled set
 * used by the other icon lambdas here.
 */
package app.ui.compose;

import androidx.compose.material.icons.Icons;
import androidx.compose.material.icons.outlined.FormatQuoteKt;
import androidx.compose.material3.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class CopyQuoteIconLambda implements Function2 {
    public static final CopyQuoteIconLambda INSTANCE = new CopyQuoteIconLambda();

    public CopyQuoteIconLambda() {
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-2068832583, intValue, -1, "su.garrotec.ui.screens.ComposableSingletons$MessageFragmentDialogKt.lambda-5.<anonymous> (MessageFragmentDialog.kt:48)");
            }
            // A tint of 0L and a final flag of 12, where the other icon lambdas pass 4, are passed
            // through as given. No palette colour is read here, unlike in the search icon lambdas.
            ComposeJvmCalls.Icon_ww6aTOc(FormatQuoteKt.getFormatQuote(Icons.Outlined.INSTANCE), "Копировать цитату", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
