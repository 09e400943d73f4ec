package app.ui.compose

import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.graphics.Color

/** The line under the tab row of the message-delete dialog: a faint white rule. */
val tabRowDivider: @Composable () -> Unit = { HorizontalDivider(color = Color.White.copy(alpha = 0.12f)) }

/**
 * The tabs of the message-delete dialog, one per [DeleteDialogState] in entry order (the TabRow
 * selects by ordinal); a tap selects that mode. While [busy] is set the tabs are disabled. They are
 * the tab piece (ActionLambda of [kind] 4, GarrotecChatScreen.kt:5429).
 */
@Composable
fun CreateChannelGroupTitle(busy: Boolean, tabState: MutableState<DeleteDialogState>, kind: Int) {
    ActionLambda(busy, tabState, kind).invoke(currentComposer, 0)
}
