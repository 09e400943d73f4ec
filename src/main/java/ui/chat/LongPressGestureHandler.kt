/*
 * Runs the given action on each detected tap, passing it through ActionInvoker with code 4.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

class LongPressGestureHandler(private val action: () -> Unit) {
    suspend fun detect(pointerScope: PointerInputScope) {
        pointerScope.detectTapGestures(onTap = ActionInvoker(4, action))
    }
}
