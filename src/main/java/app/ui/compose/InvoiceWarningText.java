/*
 * Body text of the invoice warning. It picks one of four warning messages from the trust lookup's
 * status, inserts the given name, and shows the result in 16 sp bold text.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import app.garrotec.payment.TrustLookup;

public final class InvoiceWarningText implements Function2 {
    public final String name;
    public final TrustLookup status;

    public InvoiceWarningText(TrustLookup status, String name) {
        this.status = status;
        this.name = name;
    }

    @Override
    public final Object invoke(Object p1, Object p2) {
        Composer composer = (Composer) p1;
        int i = ((Number) p2).intValue();
        // If no input changed and the composer may skip, the text is left as it was and the group
        // is closed.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-1619835097, i, -1, "su.garrotec.ui.screens.MiniAppInvoicesDialog.<anonymous>.<anonymous> (MiniAppInvoices.kt:227)");
            }
            // ordinal 3: suspended, 4: revoked, 5: expired, anything else: not confirmed
            int ordinal = this.status.getStatus().ordinal();
            // The nested conditionals test 3, then 4, then 5. For example, an ordinal of 4 fails
            // the first test and yields the revoked message, while 0 fails all three and falls
            // through to the not-confirmed message.
            String message = ordinal != 3 ? (ordinal != 4 ? (ordinal != 5 ? "Осторожно: " + this.name + " не подтверждён Знаком доверия Garrotec" : "Осторожно: Знак доверия " + this.name + " просрочен") : "Осторожно: у этого " + this.name + " отозван Знак доверия") : "Осторожно: Знак доверия " + this.name + " приостановлен";
            ComposeJvmCalls.Text__4IGK_g(message, null, 0L, TextUnitKt.getSp(16), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131030);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
