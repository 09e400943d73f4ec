/*
 * Plays a confirm haptic on Android R and newer, otherwise a long-press haptic, but only when
 * selected or locked is true.
 */
package ui.chat

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

fun hapticFeedbackJob(
    selected: Boolean,
    locked: Boolean,
    view: View
) {
    if (selected || locked) {
        val constant = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HapticFeedbackConstants.CONFIRM
        } else {
            HapticFeedbackConstants.LONG_PRESS
        }
        view.performHapticFeedback(constant)
    }
}
