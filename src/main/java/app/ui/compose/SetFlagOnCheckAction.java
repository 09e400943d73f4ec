/*
 * Callback that raises one of two boolean flags depending on a captured trust request. It sets the
 * pending flag when the request exists and reports pending, and the error flag otherwise. Flags
 * are only ever set to true here, never cleared. Both kind branches do the same thing.
 */
package app.ui.compose;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.garrotec.payment.TrustRequest;

public final class SetFlagOnCheckAction implements Function0 {
    public final int kind;
    public final TrustRequest request;
    public final MutableState pendingState;
    public final MutableState errorState;

    /**
     * The fourth argument is stored as kind.
     */
    public SetFlagOnCheckAction(TrustRequest trustRequest, MutableState pendingState, MutableState errorState, int i) {
        this.kind = i;
        this.request = trustRequest;
        this.pendingState = pendingState;
        this.errorState = errorState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.kind) {
            case 0: {
                TrustRequest request = this.request;
                // A null request counts as not pending, so it sets the error flag instead of
                // throwing.
                if (request != null && request.isPending()) {
                    this.pendingState.setValue(Boolean.TRUE);
                } else {
                    this.errorState.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
            default: {
                TrustRequest request = this.request;
                if (request != null && request.isPending()) {
                    this.pendingState.setValue(Boolean.TRUE);
                } else {
                    this.errorState.setValue(Boolean.TRUE);
                }
                return Unit.INSTANCE;
            }
        }
    }
}
