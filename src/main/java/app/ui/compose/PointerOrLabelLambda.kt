/*
 * For kind 0, maps a Message to its label from the state's keys and falls back to its id.
 * Otherwise it consumes the pointer change and passes its offset on.
 */
package app.ui.compose

import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import su.garrotec.viewmodel.Message

class PointerOrLabelLambda(val kind: Int, val labelsState: State<*>) :
    (Any, Any) -> Any {
    override fun invoke(a: Any, b: Any): Any = when (kind) {
        0 -> {
            a as Int
            (b as Message).let { (labelsState.value as PelviVelLayout).keys[it.id] ?: it.id }
        }
        else -> Unit.also {
            (a as PointerInputChange).consume()
            // In this branch the state holds an (Offset) -> Unit handler, not a layout.
            val value = labelsState.value
            (value as (Offset) -> Unit)((b as Offset))
        }
    }
}
