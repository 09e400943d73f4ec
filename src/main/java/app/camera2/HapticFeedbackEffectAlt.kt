/*
 * When either flag is set, plays a confirm haptic on API 30 and later, or a long-press haptic on
 * earlier versions.
 */
package app.camera2

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

suspend fun hapticFeedbackEffectAlt(timePrimary: Boolean, timeSecondary: Boolean, hostView: View) {
    if (timePrimary || timeSecondary) {
        val effectId = when {
            // CONFIRM exists only from API 30, hence the fallback.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> HapticFeedbackConstants.CONFIRM
            else -> HapticFeedbackConstants.LONG_PRESS
        }
        hostView.performHapticFeedback(effectId)
    }
}
