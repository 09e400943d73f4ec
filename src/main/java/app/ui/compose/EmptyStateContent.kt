/*
 * Lays out two equal-width buttons after a 12 dp gap. Each button only sets its dialog flag to
 * true. Showing and closing the dialogs is left to the owner of the two MutableState flags.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Link
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// "Create" and "Join" actions shown under the empty channel list.
@Composable
fun ColumnScope.ChannelsEmptyStateActions(
    showCreateDialog: MutableState<Boolean>,
    showJoinDialog: MutableState<Boolean>,
) {
    Spacer(Modifier.height(12.dp))
    Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
        // remember keeps one lambda across recompositions. It captures the flag passed in the
        // first composition, so a different MutableState passed later is ignored.
        val onCreate: () -> Unit = remember { { showCreateDialog.value = true } }
        // weight(1f) on both buttons splits the row evenly after the 10 dp gap.
        PrimaryActionButton(
            "Создать",
            onCreate,
            Modifier.weight(1f),
            Icons.Default.Add,
            height = 50.dp,
        )
        val onJoin: () -> Unit = remember { { showJoinDialog.value = true } }
        SecondaryActionButton(
            "Войти",
            onJoin,
            Modifier.weight(1f),
            Icons.Default.Link,
            height = 50.dp,
        )
    }
}
