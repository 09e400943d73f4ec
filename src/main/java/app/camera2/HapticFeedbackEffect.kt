/*
 * Gives a confirm-style haptic tick on the given view when haptics are enabled, and does nothing
 * otherwise.
 */
package app.camera2

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.HapticFeedbackEffect(hapticEnabled: Boolean, hapticView: View) {
    if (hapticEnabled) {
        // CONFIRM exists from API 30 (R), so older devices fall back to LONG_PRESS.
        val feedbackConstant = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            HapticFeedbackConstants.CONFIRM
        } else {
            HapticFeedbackConstants.LONG_PRESS
        }
        hapticView.performHapticFeedback(feedbackConstant)
    }
}
