/*
 * After a 360 ms hold, a gesture still marked SEND becomes SEND_HOLD with a long-press haptic,
 * then a newline goes in at the selection when sending is possible, or the voice hold starts
 * otherwise.
 */
package keyboard.ui

import android.view.HapticFeedbackConstants
import keyboard.TextEditor
import kotlinx.coroutines.delay

internal suspend fun sendHoldTimer(gesture: GestureTracker, controller: KeyboardController) {
    delay(360)
    if (gesture.gestureKind == GestureType.SEND) {
        gesture.gestureKind = GestureType.SEND_HOLD
        controller.performHaptic(HapticFeedbackConstants.LONG_PRESS)
        if (controller.canSend.value) {
            controller.updateState(TextEditor.replaceSelection(controller.editorState, "\n"))
        } else controller.onVoiceHold()
    }
}
