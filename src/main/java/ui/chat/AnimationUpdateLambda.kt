package ui.chat

import androidx.compose.runtime.MutableFloatState

/**
 * Writes a moving value into [state]. Kind 0 is a drag callback (change, delta) and adds each
 * delta; kinds 1 and 2 are animation frame callbacks (value, velocity) and store the value.
 */
class AnimationUpdateLambda(
    private val state: MutableFloatState,
    private val kind: Int
) : (Any?, Any?) -> Unit {
    override fun invoke(first: Any?, second: Any?) {
        when (kind) {
            0 -> state.floatValue = state.floatValue + (second as Float)
            else -> state.floatValue = first as Float
        }
    }
}
