/*
 * After 320 ms, a gesture still marked TAP is switched to IGNORED and the layout language is
 * toggled.
 */
package keyboard.ui

import kotlinx.coroutines.delay

internal suspend fun tapResetTimer(gesture: GestureTracker, controller: KeyboardController) {
    delay(320)
    if (gesture.gestureKind == GestureType.TAP) {
        gesture.gestureKind = GestureType.IGNORED
        controller.toggleLayout()
    }
}
