package app.ui.compose

import androidx.compose.foundation.gestures.PressGestureScope
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset

/**
 * The send button's press (tapGestureHandler4's onPress): [pressed] holds true from the finger's
 * down until it is lifted or the press is cancelled, so the button shrinks while held.
 * [completion] is the compiled suspend lambda's continuation slot; callers pass null.
 */
class PressHandler(
    private val pressed: MutableState<Any?>,
    @Suppress("UNUSED_PARAMETER") completion: Any?,
) : suspend (PressGestureScope, Offset) -> Unit {
    override suspend fun invoke(scope: PressGestureScope, offset: Offset) {
        @Suppress("UNCHECKED_CAST")
        PressOrEmitAction().pressGesture(scope, pressed as MutableState<Boolean>)
    }
}
