/*
 * Composable that shows a peer risk warning dialog. It compares its four inputs with the
 * composer's stored values to decide whether the body can be skipped; otherwise it builds the
 * dialog from three remembered content lambdas. Finally it registers a lambda with the same
 * arguments for recomposition.
 */
package app.util;

import app.ui.compose.ExplicitComposerDialogsKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import app.attachment.DeviceRiskReport;
import pelvivel.ComposeActionLambda;
import kotlin.jvm.functions.Function0;
import kotlin.text.StringsKt;
import ui.chat.DialogContentLambda;
import ui.chat.TitleContentLambda;

public abstract class PeerRiskUiKt {
    public static final void RiskAlertDialog(String peerDisplayName, DeviceRiskReport risk, boolean isUntrusted, Function0 onDismiss, Composer composer, int changed) {
        String safeName;
        int i;
        Composer startRestartGroup = composer.startRestartGroup(2121632411);
        int i2 = changed;
        // Each parameter owns a three-bit slot in changed; when the caller left a slot at 0, the
        // composer is asked and sets 4 for changed or 2 for same, scaled per slot as 32/16,
        // 256/128 and 2048/1024.
        if ((changed & 6) == 0) {
            i2 |= startRestartGroup.changed(peerDisplayName) ? 4 : 2;
        }
        if ((changed & 48) == 0) {
            i2 |= startRestartGroup.changedInstance(risk) ? 32 : 16;
        }
        int i3 = i2;
        if ((changed & 384) == 0) {
            i3 |= startRestartGroup.changed(isUntrusted) ? 256 : 128;
        }
        if ((changed & 3072) == 0) {
            i3 |= startRestartGroup.changedInstance(onDismiss) ? 2048 : 1024;
        }
        // Mask 1171 keeps the four same bits plus bit 0; a result of 1170 means every input is
        // unchanged and bit 0 is clear, so the body may be skipped.
        if ((i3 & 1171) == 1170 && startRestartGroup.getSkipping()) {
            startRestartGroup.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(2121632411, i3, -1, "su.garrotec.ui.chat.PeerRiskDialog (PeerRiskUi.kt:57)");
            }
            // A blank or empty name is replaced by a fixed fallback word before reaching
            // TitleContentLambda.
            safeName = StringsKt.isBlank(peerDisplayName) ? "собеседника" : peerDisplayName;
            // Shifting by 9 moves onDismiss's slot down to bits 1 to 3, which (i & 14) passes on
            // as the dialog call's first-parameter bits.
            i = i3 >> 9;
            ExplicitComposerDialogsKt.AlertDialog_Oix01E0(onDismiss, ComposableLambdaKt.rememberComposableLambda(-1388798749, true, new DialogContentLambda(onDismiss, 1), startRestartGroup, 54), null, null, null, ComposableLambdaKt.rememberComposableLambda(1492975335, true, new TitleContentLambda(safeName), startRestartGroup, 54), ComposableLambdaKt.rememberComposableLambda(-1007806616, true, new PeerRiskContent(isUntrusted, risk), startRestartGroup, 54), null, 0L, 0L, 0L, 0L, 0.0f, null, startRestartGroup, (i & 14) | 1769520, 0, 16284);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        ScopeUpdateScope endRestartGroup = startRestartGroup.endRestartGroup();
        // The scope gets a lambda holding the original arguments and changed, not the recomputed
        // i3.
        if (endRestartGroup != null) {
            endRestartGroup.updateScope(new ComposeActionLambda(peerDisplayName, risk, isUntrusted, onDismiss, changed, 2));
        }
    }
}
