package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope

/**
 * The seek bar's drag callbacks (SeekTapHandler): kind 25 (drag start) seeks the bar's onSeek
 * [callback] to the touched fraction of the [scope]'s width; kinds 8 (drag end) and 9 (drag cancel)
 * run the onSeekFinished [callback], as a tap does (TapGestureListener).
 */
class SeekDragAction(private val kind: Int, private val scope: PointerInputScope?, private val callback: State<Any?>) : () -> Unit, (Offset) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(offset: Offset) = (callback.value as (Float) -> Unit)((offset.x / scope!!.size.width).coerceIn(0f, 1f))

    @Suppress("UNCHECKED_CAST")
    override fun invoke() { (callback.value as () -> Any?)() }
}
