package ui.lios

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import lios.AppSession
import lios.Gesture
import ui.chat.SwitchLambda2

/**
 * Forwards taps to a SwitchLambda2 built with selector 12, sharing the pressed state with the
 * gesture callbacks.
 */
class TapGestureHandler(
    private val session: AppSession,
    private val callbacks: Gesture,
    private val pressed: MutableState<Boolean>,
) {
    suspend fun detect(pointerScope: PointerInputScope) {
        pointerScope.detectTapGestures(onTap = SwitchLambda2(session, callbacks, pressed, 12) as (androidx.compose.ui.geometry.Offset) -> Unit)
    }
}
