/*
 * Sets pressedState to false on each completed tap; detectTapGestures suspends and keeps listening
 * while the pointer input is active.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope

suspend fun PointerInputScope.TapGestureHandler3(pressedState: MutableState<Boolean>) {
    detectTapGestures(
        onTap = { pressedState.value = false }
    )
}
