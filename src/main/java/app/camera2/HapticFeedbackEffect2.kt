package app.camera2

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

/**
 * Plays a haptic cue when either flag is set: CONFIRM on API 30+, LONG_PRESS otherwise.
 */
suspend fun hapticFeedbackEffect2(primed: Boolean, hidePager: Boolean, host: View) {
    // Either flag alone triggers a single cue; nothing plays when both are false.
    if (primed || hidePager)
        host.performHapticFeedback(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM
            else HapticFeedbackConstants.LONG_PRESS
        )
}
