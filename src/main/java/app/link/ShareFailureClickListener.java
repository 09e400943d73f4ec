/*
 * On a dialog button press, sends the captured text to the computer through LinkManager, shows a
 * short toast describing the outcome and then closes the share activity.
 */
package app.link;

import android.content.DialogInterface;
import android.widget.Toast;

import su.garrotec.link.LinkShareActivity;

public final class ShareFailureClickListener implements DialogInterface.OnClickListener {
    public final LinkShareActivity activity;
    public final String text;

    public ShareFailureClickListener(LinkShareActivity linkShareActivity, String text) {
        this.activity = linkShareActivity;
        this.text = text;
    }

    public final void onClick(DialogInterface dialog, int which) {
        String message;
        int i = LinkShareActivity.$stable;
        LinkManager linkManager = LinkManager.INSTANCE;
        // Maps the outcome by its enum ordinal: 0 means the text reached the computer's clipboard,
        // 1 means it is queued until the link returns, and any other value is shown as a failure.
        // Reordering the enum's constants would change which message appears.
        int ordinal = LinkManager.sendText(this.text).ordinal();
        if (ordinal == 0) {
            message = "Текст в буфере обмена компьютера";
        } else if (ordinal != 1) {
            message = "Не удалось отправить на компьютер";
        } else {
            message = "Уйдёт на компьютер, когда связь вернётся";
        }
        Toast.makeText(this.activity.getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        this.activity.finish();
    }
}
