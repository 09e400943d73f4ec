/*
 * Pointer-input effect that handles only long presses, routing each through PelviVelInvokeAdapter
 * with onTap and the Swipe host; plain taps get no handler.
 */
package pelvivel

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import app.attachment.PelviVelInvokeAdapter

class PelviVelTapGestureEffect(
    private val onTap: (Any?) -> Unit,
    private val host: Swipe
) : suspend (PointerInputScope) -> Unit {
    override suspend fun invoke(scope: PointerInputScope) {
        scope.detectTapGestures(onLongPress = PelviVelInvokeAdapter(6, onTap, host) as (Offset) -> Unit)
    }
}
