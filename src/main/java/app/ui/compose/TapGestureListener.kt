/*
 * When enabled, installs tap detection on the pointer scope and passes each tap offset to a
 * MultiCaseLambda built with the pressed and position states.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureListener(
    private val enabled: Boolean,
    private val pressedState: State<Any?>,
    private val positionState: State<Any?>
) {
    suspend fun PointerInputScope.listen() {
        // Disabled listeners return at once and install no detector.
        if (!enabled) return

        detectTapGestures(
            onTap = MultiCaseLambda(this, pressedState, positionState, 12) as (androidx.compose.ui.geometry.Offset) -> Unit
        )
    }
}
