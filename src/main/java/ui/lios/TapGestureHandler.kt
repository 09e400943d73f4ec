package ui.lios

import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.runtime.State
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.unit.IntSize
import lios.AppSession
import lios.Gesture
import ui.chat.SwitchLambda2

/**
 * Forwards taps to a SwitchLambda2 built with selector 12, which scales the tap by the pad's
 * size ([pressed]).
 */
class TapGestureHandler(
    private val session: AppSession,
    private val callbacks: Gesture,
    private val pressed: State<IntSize>,
) {
    suspend fun detect(pointerScope: PointerInputScope) {
        pointerScope.detectTapGestures(onTap = SwitchLambda2(session, callbacks, pressed, 12) as (androidx.compose.ui.geometry.Offset) -> Unit)
    }
}
