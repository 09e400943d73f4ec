/*
 * Holds every argument of one InvoiceIssueDialog call and replays that exact call when it is
 * invoked with a Composer, then returns Unit.
 */
package app.ui.compose;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import java.util.ArrayList;

import app.util.InvoiceIssueDialogKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class ArrayListContent implements Function2 {
    public final ArrayList candidates;
    public final long maxAmount;
    public final boolean isSelf;
    public final boolean resolveAvailable;
    public final String payerHint;
    public final String problem;
    public final Function0 onDismiss;
    public final Function3 onIssue;
    public final String title;
    /**
     * Change-tracking bits for the call being replayed. invoke sets bit 0 before passing them
     * through updateChangedFlags; that is the bit Compose uses to make the dialog run its body
     * again instead of skipping it.
     */
    public final int changed;

    public ArrayListContent(String sourceTitle, String payerHint, ArrayList arrayList, boolean isSelf, String problem, boolean resolveAvailable, long j, Function0 onDismiss, Function3 onIssue, int i) {
        this.title = sourceTitle;
        this.payerHint = payerHint;
        this.candidates = arrayList;
        this.isSelf = isSelf;
        this.problem = problem;
        this.resolveAvailable = resolveAvailable;
        this.maxAmount = j;
        this.onDismiss = onDismiss;
        this.onIssue = onIssue;
        this.changed = i;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Number) obj2).intValue();
        // Each captured field is forwarded unchanged. The replayed dialog therefore gets the same
        // candidates list object, amount limit, flags and callbacks as the call that was captured.
        InvoiceIssueDialogKt.InvoiceIssueDialog(this.title, this.payerHint, this.candidates, this.isSelf, this.problem, this.resolveAvailable, this.maxAmount, this.onDismiss, this.onIssue, composer, RecomposeScopeImplKt.updateChangedFlags(this.changed | 1));
        return Unit.INSTANCE;
    }
}
