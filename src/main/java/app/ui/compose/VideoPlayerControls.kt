package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.delay

/**
 * The controls over a gallery video: a tap on the video calls onToggleChrome, a double tap
 * onZoomGestureChanged; the bar at the bottom plays or pauses, seeks, mutes, saves (when canSave,
 * and not while isSaving) and shares. The position is read from the player twice a second.
 */
@Composable
fun VideoPlayerControls(
    player: ExoPlayer,
    onToggleChrome: (() -> Unit)?,
    onZoomGestureChanged: (() -> Unit)?,
    canSave: Boolean,
    isSaving: Boolean,
    onSave: () -> Unit,
    onShare: () -> Unit,
    isMuted: Boolean,
    onToggleMute: () -> Unit
) {
    val position = remember(player) { mutableLongStateOf(0L) }
    val duration = remember(player) { mutableLongStateOf(0L) }
    val playing = remember(player) { mutableStateOf(player.isPlaying) }
    LaunchedEffect(player) {
        while (true) {
            position.longValue = player.currentPosition
            duration.longValue = player.duration.coerceAtLeast(0L)
            playing.value = player.isPlaying
            delay(500L)
        }
    }
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(onToggleChrome, onZoomGestureChanged) {
                detectTapGestures(
                    onTap = { onToggleChrome?.invoke() },
                    onDoubleTap = { onZoomGestureChanged?.invoke() }
                )
            }
    ) {
        Row(
            modifier = Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .navigationBarsPadding()
                .padding(12.dp)
                .background(Color.Black.copy(alpha = 0.55f), RoundedCornerShape(16.dp))
                .padding(horizontal = 6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            IconButton(onClick = {
                if (player.isPlaying) player.pause() else player.play()
                playing.value = player.isPlaying
            }) {
                Icon(if (playing.value) Icons.Default.Pause else Icons.Default.PlayArrow, contentDescription = null, tint = Color.White)
            }
            Text(formatDuration(position.longValue), color = Color.White, fontSize = 11.sp)
            Spacer(Modifier.width(6.dp))
            Slider(
                value = if (duration.longValue > 0L) (position.longValue.toFloat() / duration.longValue).coerceIn(0f, 1f) else 0f,
                onValueChange = { fraction ->
                    val target = (fraction * duration.longValue).toLong()
                    player.seekTo(target)
                    position.longValue = target
                },
                modifier = Modifier.weight(1f)
            )
            Spacer(Modifier.width(6.dp))
            Text(formatDuration(duration.longValue), color = Color.White, fontSize = 11.sp)
            IconButton(onClick = onToggleMute) {
                Icon(if (isMuted) Icons.Default.VolumeOff else Icons.Default.VolumeUp, contentDescription = null, tint = Color.White)
            }
            if (canSave) {
                IconButton(onClick = onSave, enabled = !isSaving) {
                    Icon(Icons.Default.Download, contentDescription = "Сохранить", tint = Color.White)
                }
            }
            IconButton(onClick = onShare) {
                Icon(Icons.Default.Share, contentDescription = "Поделиться", tint = Color.White)
            }
        }
    }
}
