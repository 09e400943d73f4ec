/*
 * Composable body that draws one Material 3 Button. Its click handler is a DispatchingAction built
 * with 12 as its first argument from the amount, the action callback and two mutable states. That
 * handler is remembered and reused across recompositions until any of those four inputs changes.
 * The button label is a remembered composable lambda over the content flag and the amount, and the
 * button is enabled only when $canIssue is true.
 */
package app.ui.compose;

import androidx.compose.material3.ButtonKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.internal.ComposableLambdaKt;

import pelvivel.DispatchingAction;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class InvoiceIssueDialogContent implements Function2 {
    public final boolean $canIssue;
    public final boolean $contentFlag;
    public final Long $invoiceId;
    public final Function3 $onAction;
    public final MutableState $pending$delegate;
    public final MutableState $selectedRegion$delegate;

    /**
     * Parameter names and field names differ: amount goes to $invoiceId, onIssue to $onAction,
     * payerState to $pending$delegate, purposeState to $selectedRegion$delegate, and issuing to
     * $contentFlag.
     */
    public InvoiceIssueDialogContent(Long amount, Function3 onIssue, MutableState payerState, MutableState purposeState, boolean canIssue, boolean issuing) {
        this.$invoiceId = amount;
        this.$onAction = onIssue;
        this.$pending$delegate = payerState;
        this.$selectedRegion$delegate = purposeState;
        this.$canIssue = canIssue;
        this.$contentFlag = issuing;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer $composer = (Composer) obj;
        int $changed = ((Number) obj2).intValue();
        if (($changed & 3) == 2 && $composer.getSkipping()) {
            $composer.skipToGroupEnd();
        } else {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(758730288, $changed, -1, "su.garrotec.ui.screens.InvoiceIssueDialog.<anonymous> (InvoiceIssueDialog.kt:208)");
            }
            $composer.startReplaceGroup(1958899760);
            Long amount = this.$invoiceId;
            // Uses changed rather than changedInstance, so the amount is compared by equality
            // instead of identity. The single | keeps every call running so each records its own
            // slot, and the leading false | has no effect on the result.
            boolean invalid = false | ($composer.changed(amount) | $composer.changed(this.$onAction) | $composer.changed(this.$pending$delegate) | $composer.changed(this.$selectedRegion$delegate));
            Object remembered = $composer.rememberedValue();
            Function3 onAction = this.$onAction;
            MutableState $selectedRegion$delegate = this.$selectedRegion$delegate;
            MutableState pending = this.$pending$delegate;
            // A new action is built on first composition, while the slot is still empty, or after
            // any key changed; otherwise the stored one is reused.
            if (invalid || remembered == Composer.Companion.getEmpty()) {
                DispatchingAction action = new DispatchingAction(12, amount, onAction, pending, $selectedRegion$delegate);
                $composer.updateRememberedValue(action);
                remembered = action;
            }
            Function0 onClick = (Function0) remembered;
            $composer.endReplaceGroup();
            // With tracking on, rememberComposableLambda keeps one lambda instance across
            // recompositions and updates the BubbleLambda it wraps, so the label always uses the
            // current flag and amount.
            Function3 buttonLabel = ComposableLambdaKt.rememberComposableLambda(-1170677216, true, new BubbleLambda(this.$contentFlag, amount, 0), $composer, 54);
            // The nulls fill the parameters left to Button's defaults. The last two integers are
            // the changed and default-parameter bit masks for this call.
            ButtonKt.Button(onClick, null, this.$canIssue, null, null, null, null, null, null, buttonLabel, $composer, 805306368, 506);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        }
        return Unit.INSTANCE;
    }
}
