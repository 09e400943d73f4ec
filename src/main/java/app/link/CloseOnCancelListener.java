/*
 * Closes the given share activity by calling finish when the dialog it listens to is cancelled, so
 * cancelling the dialog also leaves the share screen.
 */
package app.link;

import android.content.DialogInterface;

import su.garrotec.link.LinkShareActivity;

public final class CloseOnCancelListener implements DialogInterface.OnCancelListener {
    public final LinkShareActivity activity;

    public CloseOnCancelListener(LinkShareActivity linkShareActivity) {
        this.activity = linkShareActivity;
    }

    public final void onCancel(DialogInterface dialog) {
        int i = LinkShareActivity.$stable;
        this.activity.finish();
    }
}
