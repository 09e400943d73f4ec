/*
 * Adapts a MutableIntState into a one-argument callback. Index 0 builds a key string from the
 * current value, and any other index stores the Int it is given.
 */
package ui.chat

import androidx.compose.runtime.MutableIntState

class IntStateUpdater(private val state: MutableIntState, private val index: Int) : (Any?) -> Any? {
    override fun invoke(p1: Any?): Any {
        return when (index) {
            // For example, state 3 and argument "row" give "3_row"; the state itself is not
            // changed.
            0 -> "${state.intValue}_${p1 as String}"
            1 -> {
                state.intValue = p1 as Int
                Unit
            }
            2 -> {
                state.intValue = p1 as Int
                Unit
            }
            else -> {
                state.intValue = p1 as Int
                Unit
            }
        }
    }
}
