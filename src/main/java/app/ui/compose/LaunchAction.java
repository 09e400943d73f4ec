/*
 * Starts an ActivityResultLauncher with a fixed string input picked by mode. Modes 0, 1 and 3 pass
 * an image MIME pattern and mode 2 a video pattern. Mode 4 passes a fixed text file name, and any
 * other value passes Android's camera permission name.
 */
package app.ui.compose;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import androidx.activity.result.ActivityResultLauncher;

public final class LaunchAction implements Function0 {
    public final int mode;
    public final ActivityResultLauncher launcher;

    public LaunchAction(ActivityResultLauncher activityLauncher, int i) {
        this.mode = i;
        this.launcher = activityLauncher;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The launcher's registered contract decides how each string is read, so a mode must be
        // paired with a launcher whose contract takes that kind of input.
        switch (this.mode) {
            case 0:
                this.launcher.launch("image/*");
                break;
            case 1:
                this.launcher.launch("image/*");
                break;
            case 2:
                this.launcher.launch("video/*");
                break;
            case 3:
                this.launcher.launch("image/*");
                break;
            case 4:
                this.launcher.launch("garrotec-recovery-codes.txt");
                break;
            default:
                this.launcher.launch("android.permission.CAMERA");
                break;
        }
        return Unit.INSTANCE;
    }
}
