/*
 * Waits 260 ms and then plays one text-handle haptic; cancellation during the wait skips it.
 */
package ui.chat

import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.delay

internal suspend fun textHandleHaptic(feedback: HapticFeedback) {
    delay(260)
    feedback.performHapticFeedback(HapticFeedbackType.TextHandleMove)
}
