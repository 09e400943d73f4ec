/*
 * Turns a choice block into a flow row of text chips, one per option in list order. Each chip
 * compares its id with the block's selected id to pick its colors and whether it takes taps. A tap
 * goes to an ActionDispatcher built from the session, the block and the chip id.
 */
package ui.lios

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.compose.ModifierHelpers
import pelvivel.ActionDispatcher
import lios.AppSession
import lios.Block
import lios.Choice

/**
 * The block must be a Choice, or the cast fails when the lambda runs.
 */
internal fun ChipRowContent(
    filterState: Block,
    onChipClick: AppSession,
): @Composable FlowRowScope.() -> Unit = {
    val b = filterState as Choice
    b.options.forEach { chip ->
        val on = chip.id == b.selected
        // Row enablement greys the text and stops taps, but leaves the chip colors alone.
        val safe = b.enabled
        // Keyed on session, block and chip, so the dispatcher is rebuilt only when one of these
        // changes.
        val onClick = remember(onChipClick, filterState, chip) {
            ActionDispatcher(onChipClick, filterState, chip.id, 15)
        }
        Text(
            chip.text,
            ModifierHelpers.roundedBorder(
                8f,
                ModifierHelpers.rounded(8f, Modifier)
                    .background(if (on) accentColor else SurfaceColor),
                1.dp,
                if (on) accentColor else borderColor,
            )
                // the selected chip and chips of a disabled row can't be clicked
                .clickable(
                    enabled = safe && !on,
                    onClick = onClick,
                )
                .padding(horizontal = 12.dp, vertical = 9.dp),
            color = if (safe) Color.White else secondaryTextColor,
            fontSize = 14.sp,
        )
    }
}
