package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A click handler on one boolean state; [kind] tells the call sites apart: 23 (the chat header surface) flips
 * the state, 28 (tapping outside the radial send menu) closes the emoji panel.
 */
class BooleanStateAction(
    private val kind: Int,
    private val state: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        val flag = state as MutableState<Boolean>
        when (kind) {
            23 -> flag.value = !flag.value
            else -> flag.value = false
        }
    }
}
