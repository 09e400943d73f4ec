/*
 * Renders the status line of a trust details view as bold text of size 17 sp, with the wording
 * produced by TrustMarkUi.statusText from the captured lookup, label and enabled flag.
 */
package app.ui.compose;

import androidx.compose.material3.TextKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

import app.garrotec.payment.TrustLookup;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TrustDetailsTextContent implements Function2 {

    public final TrustLookup trustLookup;

    public final String label;

    public final boolean enabled;

    public TrustDetailsTextContent(TrustLookup trustLookup, String label, boolean enabled) {
        this.trustLookup = trustLookup;
        this.label = label;
        this.enabled = enabled;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changedFlags = ((Number) changedArg).intValue();
        // Skips when the low two flag bits equal 2 and the composer is skipping, so statusText is
        // not called on that path.
        if ((changedFlags & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-792257846, changedFlags, -1, "su.garrotec.ui.screens.TrustDetailsDialog.<anonymous> (TrustMarkUi.kt:198)");
            }
            // statusText runs on every pass through this body with null as its fourth argument;
            // only font size and weight are set explicitly.
            ComposeJvmCalls.Text__4IGK_g(TrustMarkUi.statusText(this.trustLookup, this.label, this.enabled, null), null, 0L, TextUnitKt.getSp(17), null, FontWeight.Companion.getBold(), null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 199680, 0, 131030);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
