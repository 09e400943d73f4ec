package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.HideImage
import androidx.compose.material3.Icon
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.AppTheme.ChannelPalette
import su.garrotec.viewmodel.ChannelGroupChat
import su.garrotec.viewmodel.GarrotecViewModel

/** The channel room (group chat) dialog's shared pieces. */
object ChannelRoomDialog {
    /** Sets the room dialog's on/off state [state] (a sheet or menu being shown) to [value]. */
    @JvmStatic
    fun setStateFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * The round avatar of room [group], [size] across: its photo once loaded, else the first letter
     * of its title on the channel's accent gradient. With [onClick] it is clickable.
     */
    /**
     * The placeholder of a room message whose picture is gone from the server: a muted pill with an
     * icon and "Медиа недоступно"; [compact] draws it smaller, for replies and previews. For the
     * callers that pass the composer themselves.
     */
    @JvmStatic
    fun roomMediaGone(compact: Boolean, composer: androidx.compose.runtime.Composer, changed: Int) =
        composer.emit { RoomMediaGone(compact) }

    @Composable
    private fun RoomMediaGone(compact: Boolean) {
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(if (compact) 10.dp else 14.dp))
                .background(Color.White.copy(alpha = 0.06f))
                .padding(horizontal = if (compact) 8.dp else 12.dp, vertical = if (compact) 6.dp else 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Icon(
                Icons.Default.HideImage,
                contentDescription = null,
                tint = Color.White.copy(alpha = 0.5f),
                modifier = Modifier.size(if (compact) 16.dp else 20.dp),
            )
            Spacer(Modifier.size(if (compact) 6.dp else 8.dp))
            Text(
                "Медиа недоступно",
                color = Color.White.copy(alpha = 0.6f),
                fontSize = if (compact) 12.sp else 14.sp,
            )
        }
    }

    @JvmStatic
    @JvmName("roomAvatar")
    @Composable
    fun roomAvatar(
        viewModel: GarrotecViewModel,
        group: ChannelGroupChat,
        palette: ChannelPalette,
        size: Dp = 44.dp,
        onClick: (() -> Unit)? = null,
    ) {
        val bitmap: Bitmap? by produceState<Bitmap?>(null, group.groupId, group.avatarId) {
            AvatarBitmapProducer(group, viewModel)
        }
        val image = remember(bitmap) { bitmap?.asImageBitmap() }
        val base = Modifier
            .size(size)
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(palette.accent, palette.shade)))
        Box(
            modifier = if (onClick != null) base.clickable(onClick = onClick) else base,
            contentAlignment = Alignment.Center,
        ) {
            if (image != null) {
                Image(image, null, Modifier.fillMaxSize(), contentScale = ContentScale.Crop)
            } else {
                Text(
                    group.title.trim().take(1).uppercase(),
                    color = Color.White,
                    fontSize = (size.value * 0.42f).sp,
                    fontWeight = FontWeight.Bold,
                )
            }
        }
    }
}
