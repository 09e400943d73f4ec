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
        ChipChoice(text, selectedValue == value, { onSelect(value) })
    }
}
