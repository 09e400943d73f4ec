package app.camera2

import androidx.compose.runtime.MutableFloatState

/** The photo editor's slider change: kind 0 writes the brightness [value] into [state]. */
class ApproveCodeAction(private val state: MutableFloatState, private val kind: Int) : (Float) -> Unit {
    override fun invoke(value: Float) {
        state.floatValue = value
    }
}
