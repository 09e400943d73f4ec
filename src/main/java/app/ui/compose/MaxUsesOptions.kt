/*
 * Builds FlowRow content with one ChipChoice per option, marks the option equal to selected, and
 * passes the tapped value to onSelect.
 */
package app.ui.compose

import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.runtime.Composable

fun MaxUsesOptions(
    options: List<Int>,
    selected: Int,
    onSelect: (Int) -> Unit,
): @Composable FlowRowScope.() -> Unit = {
    for (option in options) {
        val isSelected = selected == option
        ChipChoice(option.toString() + "?", isSelected, { onSelect(option) })
    }
}
