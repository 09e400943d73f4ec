/*
 * Composes the invoice payer's label as small text: 12 sp, padding of 10 and 6, and an ellipsis
 * where it overflows. It is white when $isMine is true and uses the ThemeAccents.accentRose()
 * colour otherwise. It composes, or skips to the group end, under the usual changed-flags test.
 */
package app.ui.compose;

import androidx.compose.foundation.layout.PaddingKt;
import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.Dp;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.theme.ThemeAccents;

public final class InvoiceIssueTextLambda implements Function2 {
    public final InvoicePayer item;
    public final boolean $isMine;

    public InvoiceIssueTextLambda(InvoicePayer invoicePayer, boolean isMine) {
        this.item = invoicePayer;
        this.$isMine = isMine;
    }

    @Override
    public Object invoke(Object obj, Object obj2) {
        long color;
        Modifier modifier;
        String str = "su.garrotec.ui.screens.InvoiceIssueDialog.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (InvoiceIssueDialog.kt:149)";
        int changedFlags = ((Number) obj2).intValue();
        Composer $composer = (Composer) obj;
        // Skips only when the low two bits of the flags are 2 and the composer allows skipping.
        if ((changedFlags & 3) != 2 || !$composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1264848516, changedFlags, -1, str);
            }
            // getLabel() is read during composition rather than stored at construction.
            String label = this.item.getLabel();
            modifier = Modifier.Companion;
            // Example: $isMine true gives white text, and false gives the accent rose colour. The
            // flag is fixed when the lambda is built.
            if (this.$isMine) {
                color = ComposeJvmCalls.getWhite_0d7_KjU();
            } else {
                color = ThemeAccents.accentRose();
            }
            // The 10 and 6 go to padding_VpY3zN4, and the ellipsis value decides how text that
            // does not fit is cut off.
            ComposeJvmCalls.Text__4IGK_g(label, ComposeJvmCalls.padding_VpY3zN4(modifier, 10, 6), color, TextUnitKt.getSp(12), null, null, null, 0, null, null, 0, ComposeJvmCalls.getEllipsis_gIe3tQ8(), false, 1, 0, null, null, $composer, 3120, 3120, 120816);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            $composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
