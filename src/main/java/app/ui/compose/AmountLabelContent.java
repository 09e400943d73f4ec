/*
 * Renders one small 11 sp text line about an amount. When the captured text is empty, it builds a
 * message around the formatted amount and shows it in the lilac accent. Otherwise it shows the
 * captured text in the peach accent.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.unit.TextUnitKt;

import app.template.DurationFormatter;
import app.theme.AppColors;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.camera.usecase.ComposeUtils;

public final class AmountLabelContent implements Function2 {
    public final String text;
    public final long amount;

    public AmountLabelContent(String str, long j) {
        this.text = str;
        this.amount = j;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        int intValue = ((Number) obj2).intValue();
        // When the low two bits of the incoming mask equal 2 and the composer reports it may skip,
        // the previous output is kept and nothing is drawn here.
        if ((intValue & 3) == 2 && composer.getSkipping()) {
            composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-646653879, intValue, -1, "su.garrotec.ui.screens.InvoiceIssueDialog.<anonymous>.<anonymous>.<anonymous> (InvoiceIssueDialog.kt:169)");
            }
            String str = this.text;
            // The text must be non-null, because length() is called on it twice. For example, text
            // "" produces the three-part message wrapped around DurationFormatter.format(amount),
            // while text "X" prints "X" in peach.
            ComposeJvmCalls.Text__4IGK_g(str.length() == 0 ? ComposeUtils.concatThree("Не больше ", DurationFormatter.format(this.amount), " за один счёт") : str, null, str.length() == 0 ? AppColors.ThemeAccents.accentLilac() : AppColors.ThemeAccents.accentPeach(), TextUnitKt.getSp(11), null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 3072, 0, 131058);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
