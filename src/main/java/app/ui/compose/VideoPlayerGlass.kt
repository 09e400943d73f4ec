package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forward10
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material.icons.filled.Replay10
import androidx.compose.material.icons.filled.SkipNext
import androidx.compose.material.icons.filled.SkipPrevious
import androidx.compose.material.icons.filled.VolumeOff
import androidx.compose.material.icons.filled.VolumeUp
import androidx.compose.ui.graphics.vector.ImageVector
import app.theme.ThemeAccents

/** Start colour of the video player's glass accents (progress ring, glows): the theme's primary accent. */
val accentColor: Color get() = ThemeAccents.getPrimaryState()

/** End colour of the same gradients: the theme's tertiary accent. */
val accentEndColor: Color get() = ThemeAccents.getTertiaryState()

/** Marks the player controls as touched now: the wall-clock time goes into [state]. */
fun stampCurrentTime(state: androidx.compose.runtime.MutableLongState) {
    state.longValue = System.currentTimeMillis()
}

/**
 * Seek button of the video player: moves [player] by [deltaMs] (negative = back), kept within 0..duration when the
 * duration is known, and writes the new position into [position] at once so the time label follows without waiting
 * for the next poll.
 */
fun seekPlayerBy(deltaMs: Long, position: androidx.compose.runtime.MutableLongState, player: androidx.media3.exoplayer.ExoPlayer) {
    val duration = player.duration
    var target = (player.currentPosition + deltaMs).coerceAtLeast(0L)
    if (duration > 0L) target = target.coerceAtMost(duration)
    player.seekTo(target)
    position.longValue = target
}

/**
 * One action of the video player's glass action row (speed, loop, save, ...): the icon above its label,
 * sharing the row's width evenly. A [selected] action is drawn in the accent colour; one that is not
 * [enabled] is dimmed and ignores taps.
 */
@androidx.compose.runtime.Composable
fun androidx.compose.foundation.layout.RowScope.videoActionItem(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) {
    val tint = if (selected) accentColor else Color.White.copy(alpha = 0.85f)
    androidx.compose.foundation.layout.Column(
        modifier = androidx.compose.ui.Modifier
            .weight(1f)
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp))
            .alpha(if (enabled) 1f else 0.4f)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(vertical = 8.dp),
        horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
        verticalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(4.dp),
    ) {
        androidx.compose.material3.Icon(icon, contentDescription = label, tint = tint, modifier = androidx.compose.ui.Modifier.size(22.dp))
        androidx.compose.material3.Text(label, color = tint, fontSize = 11.sp, maxLines = 1)
    }
}

/**
 * The control bar of a video in the gallery viewer: previous video ([onPrevious], only when
 * [hasPrevious]), back ([onRewind]), play/pause of [player], forward ([onForward]), next video
 * ([onNext], only when [hasNext]) and the sound toggle ([onToggleMute], the icon follows
 * [isMuted]). The play/pause icon follows the player through a listener removed with the bar.
 */
@androidx.compose.runtime.Composable
fun galleryVideoControls(
    player: androidx.media3.exoplayer.ExoPlayer,
    onPrevious: () -> Unit,
    onNext: () -> Unit,
    hasPrevious: Boolean,
    hasNext: Boolean,
    onRewind: () -> Unit,
    onForward: () -> Unit,
    isMuted: Boolean,
    onToggleMute: () -> Unit,
) {
    val playing = androidx.compose.runtime.remember(player) { androidx.compose.runtime.mutableStateOf(player.isPlaying) }
    androidx.compose.runtime.DisposableEffect(player) {
        val listener = object : androidx.media3.common.Player.Listener {
            override fun onIsPlayingChanged(isPlaying: Boolean) {
                playing.value = isPlaying
            }
        }
        player.addListener(listener)
        onDispose { player.removeListener(listener) }
    }
    val tint = Color.White
    androidx.compose.foundation.layout.Row(
        modifier = androidx.compose.ui.Modifier
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(24.dp))
            .background(Color.Black.copy(alpha = 0.45f))
            .padding(horizontal = 6.dp, vertical = 2.dp),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(2.dp),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
    ) {
        GalleryControlButton(Icons.Default.SkipPrevious, "Предыдущее видео", hasPrevious, tint, onPrevious)
        GalleryControlButton(Icons.Default.Replay10, "Назад", true, tint, onRewind)
        GalleryControlButton(
            if (playing.value) Icons.Default.Pause else Icons.Default.PlayArrow,
            if (playing.value) "Пауза" else "Смотреть",
            true,
            accentColor
        ) { if (player.isPlaying) player.pause() else player.play() }
        GalleryControlButton(Icons.Default.Forward10, "Вперёд", true, tint, onForward)
        GalleryControlButton(Icons.Default.SkipNext, "Следующее видео", hasNext, tint, onNext)
        GalleryControlButton(
            if (isMuted) Icons.Default.VolumeOff else Icons.Default.VolumeUp,
            if (isMuted) "Включить звук" else "Выключить звук",
            true,
            tint,
            onToggleMute
        )
    }
}

@androidx.compose.runtime.Composable
private fun GalleryControlButton(icon: ImageVector, label: String, enabled: Boolean, tint: Color, onClick: () -> Unit) {
    androidx.compose.material3.IconButton(onClick = onClick, enabled = enabled) {
        androidx.compose.material3.Icon(icon, contentDescription = label, tint = if (enabled) tint else tint.copy(alpha = 0.3f))
    }
}
