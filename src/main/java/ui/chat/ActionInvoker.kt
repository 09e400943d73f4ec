/*
 * Adapts a zero-argument action into a one-argument callback, where the kind fixed at construction
 * decides how the incoming value is cast before the action runs.
 */
package ui.chat

import androidx.compose.ui.geometry.Offset

internal class ActionInvoker(
    private val kind: Int,
    private val action: () -> Unit
) : (Any?) -> Unit {
    override fun invoke(value: Any?) {
        // Kinds 1 to 4 cast the value to Offset and kinds 7 to 9 cast it to Boolean, so a value of
        // another type throws before the action runs.
        when (kind) {
            0 -> action()
            1 -> {
                val offset = value as Offset
                action()
            }

            2 -> {
                val offset = value as Offset
                action()
            }

            3 -> {
                val offset = value as Offset
                action()
            }

            4 -> {
                val offset = value as Offset
                action()
            }

            5 -> {
                val callback = action
                callback?.invoke()
            }

            6 -> action()
            7 -> {
                val flag = value as Boolean
                action()
            }

            8 -> {
                val flag = value as Boolean
                // Kind 8 is the one branch that can skip the action: it runs the action only when
                // the value is true.
                if (flag) action()
            }

            9 -> {
                val flag = value as Boolean
                action()
            }

            else -> action()
        }
    }
}
