package app.link;

import android.content.DialogInterface;

import su.garrotec.link.LinkShareActivity;

/**
 * Closes the given share activity by calling finish when any dialog button is pressed, ignoring
 * which button it was, so every choice leaves the share screen.
 */
public final class CloseOnClickListener implements DialogInterface.OnClickListener {
    public final LinkShareActivity activity;

    public CloseOnClickListener(LinkShareActivity linkShareActivity) {
        this.activity = linkShareActivity;
    }

    public final void onClick(DialogInterface dialog, int which) {
        int i = LinkShareActivity.$stable;
        this.activity.finish();
    }
}
