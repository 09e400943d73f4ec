/*
 * Runs the given action on each detected tap, passing it through ActionInvoker with code 3.
 */
package ui.chat

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.input.pointer.PointerInputScope

class TapGestureHandler3(private val action: () -> Unit) {
    suspend fun detect(pointerScope: PointerInputScope) {
        pointerScope.detectTapGestures(onTap = ActionInvoker(3, action))
    }
}
