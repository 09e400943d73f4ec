package app.ui.compose

import androidx.compose.runtime.MutableState

/** A cancelled drag of VelocityDragCoroutine ([kind] 13): the drag flag goes down again. */
class DragCancelAction(private val kind: Int, private val dragState: MutableState<Any?>) : () -> Unit {
    override fun invoke() {
        dragState.value = false
    }
}
