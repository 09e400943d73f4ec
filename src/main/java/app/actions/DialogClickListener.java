/*
 * Handles the two buttons of the authentication dialog for one request id. Kind 0 cancels the
 * attempt, and any other kind switches to fallback authentication. Both ignore a click whose
 * request id is no longer the activity's current one.
 */
package app.actions;

import android.content.DialogInterface;

import su.garrotec.MainActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final long requestId;
    public final int kind;

    public DialogClickListener(long requestId, MainActivity activity, int kind) {
        this.kind = kind;
        this.requestId = requestId;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        switch (this.kind) {
            default: {
                final MainActivity activity = this.activity;
                if (this.requestId != activity.authRequestId) {
                    return;
                }
                activity.authInProgress = false;
                activity.startFallbackAuth(this.requestId);
                return;
            }
            // Kind 0 falls out of the switch into the cancel path below.
            case 0: 
        }
        final MainActivity activity2 = this.activity;
        if (this.requestId != activity2.authRequestId) {
            return;
        }
        // Cancelling bumps the request id, so prompt callbacks for this request are dropped. It
        // then clears the pending auth before refreshing the UI and showing a fixed message.
        ++activity2.authRequestId;
        activity2.authInProgress = false;
        activity2.pendingAuth = null;
        activity2.updateAuthUi(true);
        activity2.showMessage("Подтверждение отменено");
    }
}
