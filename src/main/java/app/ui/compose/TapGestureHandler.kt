/*
 * Listens for taps in a pointer input scope and passes each tap's offset to UiCallbacks(14).
 */
package app.ui.compose

import androidx.compose.foundation.gestures.detectTapGestures

suspend fun androidx.compose.ui.input.pointer.PointerInputScope.TapGestureHandler() {
    detectTapGestures(
        onTap = UiCallbacks(14) as (androidx.compose.ui.geometry.Offset) -> Unit
    )
}
