/*
 * Renders the delete-messages dialog body: a bold white heading over a transparent tab row. The
 * selected tab follows the ordinal of the DeleteDialogState held in tabState, and the tabs come
 * from CreateChannelGroupTitle, which gets the same state and the outgoing flag.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.material3.TabRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents

@Composable
fun DeleteMessageDialogContent(
    tabState: MutableState<DeleteDialogState>,
    isOutgoing: Boolean
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Удаление сообщений", color = Color.White, fontWeight = FontWeight.Bold)
        TabRow(
            selectedTabIndex = tabState.value.ordinal,
            containerColor = Color.Transparent,
            contentColor = ThemeAccents.primaryState,
            divider = tabRowDivider,
            tabs = { CreateChannelGroupTitle(isOutgoing, tabState, 4) }
        )
    }
}
