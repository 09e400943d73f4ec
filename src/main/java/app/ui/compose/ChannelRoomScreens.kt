package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import su.garrotec.viewmodel.ChannelRoomMessage
import su.garrotec.viewmodel.GarrotecViewModel

/** Pieces of a channel's room (its group chat) that the Java restart lambdas reach. */
object ChannelRoomScreens {

    /**
     * One message of the room; a tap on its picture or video hands the media id to [onOpenMedia]
     * (a tap on the bubble opens the media too, when there is any).
     */
    @JvmStatic
    @Composable
    fun roomMessageRow(
        viewModel: GarrotecViewModel,
        message: ChannelRoomMessage,
        palette: AppTheme.ChannelPalette,
        onOpenMedia: (String) -> Unit,
    ) {
        roomMessageBubble(
            viewModel, message, palette, false,
            { if (message.mediaId.isNotBlank()) onOpenMedia(message.mediaId) },
            onOpenMedia,
        )
    }

    /** The place of a picture or video that is gone from the server (or never arrived). */
    @JvmStatic
    @Composable
    fun missingMediaPlaceholder(inRoom: Boolean) {
        Box(
            Modifier.fillMaxWidth().height(if (inRoom) 120.dp else 160.dp)
                .clip(RoundedCornerShape(12.dp)).background(Color.White.copy(alpha = 0.06f)),
            contentAlignment = Alignment.Center,
        ) {
            Text("Медиа недоступно", color = Color.White.copy(alpha = 0.55f), fontSize = 13.sp)
        }
    }
}
