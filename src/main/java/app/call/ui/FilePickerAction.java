/*
 * Click action that starts the ActivityResultLauncher it holds with an input chosen by kind. There
 * are twenty-nine numbered cases plus a default. Most pass a MIME type string, one passes a
 * one-element MIME array, two build a file name, and one passes the camera permission name. Two
 * more hand a settings Intent to PrivacyCenterUi.launchIntentOrSettings. The launcher is a raw
 * type, so nothing at compile time ties a kind to a launcher whose contract accepts that input;
 * the caller must pair them.
 */
package app.call.ui;

import app.ui.compose.PrivacyCenterUi;

import android.content.Intent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.activity.result.ActivityResultLauncher;

public final class FilePickerAction implements Function0<Unit> {
    /**
     * Selects the launch input in invoke. Values 0 to 28 have their own case, and any other value
     * uses the default.
     */
    public final int kind;
    public final ActivityResultLauncher launcher;

    public FilePickerAction(ActivityResultLauncher launcher, int kind) {
        this.kind = kind;
        this.launcher = launcher;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Unit invoke() {
        switch (this.kind) {
            case 0:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 1:
                this.launcher.launch("video/*");
                return Unit.INSTANCE;
            case 2:
                this.launcher.launch("*/*");
                return Unit.INSTANCE;
            case 3:
                this.launcher.launch("*/*");
                return Unit.INSTANCE;
            case 4:
                // Kind 4 passes a String array instead of a String, so its launcher's contract
                // must take an array of MIME types.
                this.launcher.launch(new String[]{"*/*"});
                return Unit.INSTANCE;
            case 5:
                // The name embeds the current time in yyyyMMdd-HHmmss form, formatted with
                // Locale.ROOT so it does not follow the device locale. Two calls within the same
                // second produce the same name.
                this.launcher.launch("messenger-lios-report-" + new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.ROOT).format(new Date()) + ".json");
                return Unit.INSTANCE;
            case 6:
                // Kind 6 passes a permission name rather than a MIME type, so its launcher must
                // take a permission string.
                this.launcher.launch("android.permission.CAMERA");
                return Unit.INSTANCE;
            case 7:
                // Kinds 7 and 8 do not call launch here. They pass the launcher and an Intent for
                // a system settings action to launchIntentOrSettings.
                PrivacyCenterUi.launchIntentOrSettings(this.launcher, new Intent("android.settings.PRIVACY_SETTINGS"));
                return Unit.INSTANCE;
            case 8:
                PrivacyCenterUi.launchIntentOrSettings(this.launcher, new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                return Unit.INSTANCE;
            case 9:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 10:
                this.launcher.launch("*/*");
                return Unit.INSTANCE;
            case 11:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 12:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 13:
                this.launcher.launch("video/*");
                return Unit.INSTANCE;
            case 14:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 15:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 16:
                this.launcher.launch("video/*");
                return Unit.INSTANCE;
            case 17:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 18:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 19:
                this.launcher.launch("text/plain");
                return Unit.INSTANCE;
            case 20:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 21:
                this.launcher.launch("video/*");
                return Unit.INSTANCE;
            case 22:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 23:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
            case 24:
                this.launcher.launch("video/*");
                return Unit.INSTANCE;
            case 25:
                this.launcher.launch("*/*");
                return Unit.INSTANCE;
            case 26:
                this.launcher.launch("*/*");
                return Unit.INSTANCE;
            case 27:
                // Uses epoch milliseconds, so repeated calls yield distinct names at a finer step
                // than the per-second report name of kind 5.
                this.launcher.launch("Messenger_video_" + System.currentTimeMillis() + ".mp4");
                return Unit.INSTANCE;
            case 28:
                this.launcher.launch("video/*");
                return Unit.INSTANCE;
            // Any kind below 0 or above 28 lands here and requests images.
            default:
                this.launcher.launch("image/*");
                return Unit.INSTANCE;
        }
    }
}
