package app.ui.compose

import androidx.compose.foundation.gestures.detectHorizontalDragGestures
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import ui.lios.UiActionHandler

/**
 * Detecta gestos de arrastre horizontal siguiendo su velocidad.
 *
 * Un mismo [VelocityTracker] se comparte entre los manejadores de inicio,
 * fin y desplazamiento del arrastre.
 *
 * @param dragState Estado mutable usado por los manejadores de inicio, fin y cancelación.
 * @param offsetState Estado mutable de float usado por los manejadores de inicio y fin.
 * @param totalOffset Estado mutable de float usado por el manejador de desplazamiento.
 *
 * @see detectHorizontalDragGestures
 * @see Swipeman
 * @see DragResetAction
 * @see DragCancelAction
 * @see onVelocityAccumulate
 */
suspend fun PointerInputScope.VelocityDragCoroutine(
    dragState: MutableState<Any?>,
    offsetState: MutableFloatState,
    totalOffset: MutableFloatState
) {
    // One tracker is created per run of this coroutine and shared by the start, end and drag
    // handlers, so samples added during the drag are the ones read when the drag ends. A restarted
    // pointer input block gets a new, empty tracker.
    val tracker = VelocityTracker()
    // Arguments are positional: start, end, cancel, then horizontal drag. Reordering them silently
    // swaps which handler runs for each event.
    detectHorizontalDragGestures(
        MultiCaseLambda(tracker, dragState, offsetState as Any?, 10) as (androidx.compose.ui.geometry.Offset) -> Unit,
        ChannelActionRunner(tracker, dragState, offsetState as Any?, 24) as () -> Unit,
        DragCancelAction(13, dragState),
        UiActionHandler(7, tracker, totalOffset) as (androidx.compose.ui.input.pointer.PointerInputChange, Float) -> Unit
    )
}
