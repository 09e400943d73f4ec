package ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange

/**
 * Function object for two-argument callbacks whose behaviour is chosen by kind; the casts assume
 * each kind receives the argument types it expects.
 */
@Suppress("UNCHECKED_CAST")
class CallbackDispatcher(val kind: Int, val state: MutableState<*>) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (this.kind) {
            // Accumulates the vertical drag but clamps the state at 0, so it can only move to or
            // stay at negative values.
            0 -> {
                val pointerInputChange = p1 as PointerInputChange
                val dragAmount = p2 as Float
                pointerInputChange.consume()
                (state as MutableState<Any?>).value =
                    minOf(
                        0f,
                        (state.value as Number).toFloat() + dragAmount
                    )
            }

            // Unclamped variant: adds the drag to the stored number in either direction.
            1 -> {
                val pointerInputChange2 = p1 as PointerInputChange
                val dragAmount2 = p2 as Float
                val animatable = state.value as Number
                (state as MutableState<Any?>).value = animatable.toFloat() + dragAmount2
                pointerInputChange2.consume()
            }

            // Clears the state only when the first argument is true; the string argument is only
            // type-checked.
            2 -> {
                val inTopBand = p1 as Boolean
                p2 as String
                if (inTopBand) {
                    (state as MutableState<Any?>).value = false
                }
            }

            else -> {
                val inTopBand2 = p1 as Boolean
                p2 as String
                if (inTopBand2) {
                    (state as MutableState<Any?>).value = false
                }
            }
        }
    }
}
