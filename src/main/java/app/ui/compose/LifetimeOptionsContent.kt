package app.ui.compose

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

/**
 * The chips of LifetimeOptions: one per (label, seconds) pair; a chip is selected when its value
 * equals selectedValue.
 */
@Composable
fun FlowRowScope.LifetimeOptionsContent(options: List<Pair<String, Long>>, selectedValue: Long, onSelect: (Long) -> Unit) {
    for ((text, value) in options) {
        // The chip's click is InvokeWithLongAction: onSelect with its seconds.
        @Suppress("UNCHECKED_CAST")
        ChipChoice(text, selectedValue == value, InvokeWithLongAction(onSelect, value) as () -> Unit)
    }
}
