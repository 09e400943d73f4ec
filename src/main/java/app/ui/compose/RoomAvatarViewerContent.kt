/*
 * Builds the body of a room avatar viewer: a large avatar, the room title and subtitle, an
 * optional action row and a close button, stacked in a centered padded column. The function
 * returns a composable lambda that captures its arguments, so nothing is composed until the caller
 * invokes it.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel
import app.ui.compose.AppTheme.ChannelPalette

fun RoomAvatarViewerContent(
    palette: ChannelPalette,
    onClose: () -> Unit,
    onConfirm: () -> Unit,
    onRemoveAvatar: () -> Unit,
    chatGroup: ChannelGroupChat,
    viewModel: GarrotecViewModel,
    showActions: Boolean,
): @Composable () -> Unit = {
    Column(
        modifier = Modifier.padding(22.dp),
        verticalArrangement = Arrangement.spacedBy(14.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The avatar is drawn at 200dp by a ChannelRoomDialog helper, which also receives the view
        // model.
        ChannelRoomDialog.roomAvatar(viewModel, chatGroup, palette, 200.dp)
        Text(
            text = chatGroup.title,
            color = Color.White,
            fontSize = 18.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = ChannelRoomDialog.chatSubtitle(chatGroup),
            color = Color.White.copy(alpha = 0.65f),
            fontSize = 12.sp,
        )
        // Confirm and remove-avatar actions are only offered when allowed
        if (showActions) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                // The click handler is remembered against onConfirm and onClose, so the same
                // ChainedAction object is reused across recompositions until either callback
                // changes.
                Button(
                    onClick = remember(onConfirm, onClose) { ChainedAction(onConfirm, onClose, 0) as () -> Unit },
                    colors = ButtonDefaults.buttonColors(containerColor = palette.accent),
                    content = ui.chat.composableCast(ComposableSingletonsA.lambda4),
                )
                // Removal is offered only when the room has an avatar id; an empty or
                // whitespace-only id hides it.
                if (!chatGroup.avatarId.isBlank()) {
                    TextButton(
                        onClick = onRemoveAvatar,
                        content = ui.chat.composableCast(ComposableSingletonsA.lambda5),
                    )
                }
            }
        }
        // Close stays visible whether or not showActions is set.
        TextButton(
            onClick = onClose,
            content = ChannelCoverLambda(palette, 1),
        )
    }
}
