package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.round

/**
 * The chip under the finger while a chat is dragged onto a folder tab (FriendsScreenContent):
 * [text] is the chat's name, drawn at [position] in the list's box.
 */
@Composable
fun TooltipPopup(text: String, position: Offset) {
    Box(Modifier.offset { position.round() }) { ChatFolderUi.DraggedChatChip(text, Color(0xFF2481CC)) }
}
