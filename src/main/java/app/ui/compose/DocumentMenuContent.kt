/*
 * Shows a document row's "more" button and the dropdown menu it opens. The local flag `open`
 * decides whether the menu shows: the button sets it, and dismissing the menu or choosing an entry
 * clears it. The first entry runs DocumentCallbackAction with the row's title. Every other entry
 * goes through DocumentActionClick, which gets the `close` lambda, the actions, the document and
 * an entry code. Whether the owner entries or the single guest entry appear depends on
 * `document.isMine`.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecDocument

/**
 * The "more" button of a document row and its menu: open (with the row's [title]), share,
 * favourite, select, and for the owner rename, move, access and delete, for anyone else removing it
 * (the entries of ChannelDialogContent's document menu).
 */
@Composable
fun DocumentMenuContent(document: GarrotecDocument, title: String, actions: ChannelPostActions, isFavorite: Boolean) {
    // The flag is remembered inside this composable, so each row keeps its own menu state. It
    // starts closed again if the row leaves the composition.
    var open by remember { mutableStateOf(false) }
    Box {
        IconButton(onClick = { open = true }, modifier = Modifier.size(36.dp)) {
            FileActionsIconLambda()
        }
        DropdownMenu(expanded = open, onDismissRequest = { open = false }) {
            // All DocumentActionClick entries receive this one lambda, so they share a single way
            // to hide the menu.
            val close = { open = false }
            // This entry hides the menu first and only then runs callback code 0, passing the
            // title that the row shows.
            DropdownMenuItem(text = DocRowMenuLabels.firstItem, onClick = { close(); DocumentCallbackAction(actions, document, title, 0).invoke() })
            DropdownMenuItem(text = DocRowMenuLabels.secondItem, onClick = DocumentActionClick(close, actions, document, 0))
            DropdownMenuItem(text = { FavoriteLabel(isFavorite) }, onClick = DocumentActionClick(close, actions, document, 1))
            DropdownMenuItem(text = DocRowMenuLabels.fourthItem, onClick = DocumentActionClick(close, actions, document, 2))
            // Codes 0–2 are shown to everyone. Codes 3–6 appear only for the owner, and code 7
            // only for anyone else. For example, an owner sees eight entries and anyone else sees
            // five.
            if (document.isMine) {
                DropdownMenuItem(text = DocRowMenuLabels.ownerFirstItem, onClick = DocumentActionClick(close, actions, document, 3))
                DropdownMenuItem(text = DocRowMenuLabels.ownerSecondItem, onClick = DocumentActionClick(close, actions, document, 4))
                DropdownMenuItem(text = DocRowMenuLabels.ownerThirdItem, onClick = DocumentActionClick(close, actions, document, 5))
                DropdownMenuItem(text = DocRowMenuLabels.ownerFourthItem, onClick = DocumentActionClick(close, actions, document, 6))
            } else {
                DropdownMenuItem(text = DocRowMenuLabels.guestItem, onClick = DocumentActionClick(close, actions, document, 7))
            }
        }
    }
}
