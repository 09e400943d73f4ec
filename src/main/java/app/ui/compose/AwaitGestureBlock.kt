package app.ui.compose

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope

/**
 * One gesture of [GestureAwaitHandler]: waits for the first finger down (consumed or not) and
 * calls [onGesture] once for it.
 */
@Suppress("FunctionName")
fun AwaitGestureBlock(onGesture: () -> Unit): suspend AwaitPointerEventScope.() -> Unit = {
    awaitFirstDown(requireUnconsumed = false)
    onGesture()
}
