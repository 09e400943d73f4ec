package app.ui.compose

import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.sp

/** The line under the tab row of the message-delete dialog: a faint white rule. */
val tabRowDivider: @Composable () -> Unit = { HorizontalDivider(color = Color.White.copy(alpha = 0.12f)) }

/**
 * The tabs of the message-delete dialog, one per [DeleteDialogState] in entry order (the TabRow
 * selects by ordinal); a tap selects that mode. While [busy] is set the tabs are disabled.
 */
@Composable
fun CreateChannelGroupTitle(busy: Boolean, tabState: MutableState<DeleteDialogState>, changed: Int) {
    for (state in DeleteDialogState.entries) {
        Tab(
            selected = tabState.value == state,
            onClick = { tabState.value = state },
            enabled = !busy,
            text = { Text(state.text, fontSize = 12.sp) },
        )
    }
}
