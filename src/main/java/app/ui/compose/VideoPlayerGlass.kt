@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.animation.core.animateFloat
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.ui.graphics.asImageBitmap
import ui.chat.floatingNotes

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
@androidx.compose.runtime.NonRestartableComposable
fun androidx.compose.foundation.layout.RowScope.videoActionItem(
    icon: androidx.compose.ui.graphics.vector.ImageVector,
    label: String,
    selected: Boolean = false,
    enabled: Boolean = true,
    onClick: () -> Unit,
) = androidx.compose.runtime.currentComposer.restartable(-2027561880, RowIconButton(this as androidx.compose.foundation.layout.RowScopeInstance, icon, label, selected, enabled, onClick, 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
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

/**
 * A round glass button of the video player with [icon]; a disabled one stays in place, dimmed.
 */
@androidx.compose.runtime.Composable
fun glassRoundButton(icon: ImageVector, contentDesc: String, enabled: Boolean, onClick: () -> Unit) {
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .size(48.dp)
            .clip(androidx.compose.foundation.shape.CircleShape)
            .background(Color.White.copy(alpha = if (enabled) 0.14f else 0.06f))
            .clickable(enabled = enabled, onClick = onClick),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) {
        androidx.compose.material3.Icon(icon, contentDescription = contentDesc, modifier = androidx.compose.ui.Modifier.size(24.dp), tint = Color.White.copy(alpha = if (enabled) 1f else 0.35f))
    }
}

/** A skip button of the player: the seconds it jumps, with the arrow back or forward ([forward]). */
@androidx.compose.runtime.Composable
fun skipSecondsButton(seconds: Int, forward: Boolean, onClick: () -> Unit) {
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .size(52.dp)
            .clip(androidx.compose.foundation.shape.CircleShape)
            .background(Color.White.copy(alpha = 0.12f))
            .clickable(onClick = onClick),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) {
        androidx.compose.foundation.layout.Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
            androidx.compose.material3.Icon(
                if (forward) Icons.Default.Forward10 else Icons.Default.Replay10,
                contentDescription = if (forward) "Вперёд на $seconds с" else "Назад на $seconds с",
                modifier = androidx.compose.ui.Modifier.size(22.dp),
                tint = Color.White,
            )
            androidx.compose.material3.Text("$seconds", color = Color.White.copy(alpha = 0.8f), fontSize = 10.sp)
        }
    }
}

/** [skipSecondsButton] as the Java restart lambda calls it: seconds, flags and composer first, the direction last. */
fun skipSecondsButton(seconds: Int, changed: Int, composer: androidx.compose.runtime.Composer, onClick: () -> Unit, forward: Boolean) =
    composer.call { skipSecondsButton(seconds, forward, onClick) }

/**
 * The big play/pause button, [size] across, in the accent gradient; while [animate] (controls shown,
 * paused) its glow breathes to draw the eye.
 */
@JvmName("glowPlayButton")
@androidx.compose.runtime.Composable
@androidx.compose.runtime.NonRestartableComposable
fun glowPlayButton(size: androidx.compose.ui.unit.Dp, isPlaying: Boolean, animate: Boolean, onClick: () -> Unit) = androidx.compose.runtime.currentComposer.restartable(-1294471915, ui.chat.ButtonContent(size.value, isPlaying, animate, onClick, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    val glow = if (animate) {
        androidx.compose.animation.core.rememberInfiniteTransition(label = "playGlow").animateFloat(
            0.25f, 0.6f,
            androidx.compose.animation.core.infiniteRepeatable(androidx.compose.animation.core.tween(900), androidx.compose.animation.core.RepeatMode.Reverse),
            label = "glow",
        ).value
    } else 0.3f
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .size(size)
            .clip(androidx.compose.foundation.shape.CircleShape)
            .background(androidx.compose.ui.graphics.Brush.radialGradient(listOf(accentColor.copy(alpha = glow), accentEndColor.copy(alpha = glow * 0.5f))))
            .clickable(onClick = onClick),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) {
        androidx.compose.material3.Icon(
            if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
            contentDescription = if (isPlaying) "Пауза" else "Смотреть",
            modifier = androidx.compose.ui.Modifier.size(size * 0.5f),
            tint = Color.White,
        )
        // The notes rise out of the button while it plays.
        floatingNotes(isPlaying)
    }
}

/**
 * The inline preview of a video message: the poster or live frame [livePreview] (a dark tile until
 * one is known) with rounded [bubbleCorner]s, its length ([livePreviewSeconds], in milliseconds as
 * the previews carry it) in a corner, and in the middle a play button, the download progress
 * ([downloadLoaded] of [downloadTotal] bytes) while [inlineDownloading], or a retry mark after
 * [inlineError]. [previewMeter], when given, is drawn over the bottom edge. A tap runs [onEffect].
 */
@androidx.compose.runtime.Composable
@androidx.compose.runtime.NonRestartableComposable
@JvmName("videoInlinePreview")
fun videoInlinePreview(
    livePreview: android.graphics.Bitmap?,
    livePreviewSeconds: Long?,
    inlineDownloading: Boolean,
    inlineError: Boolean,
    downloadLoaded: Long,
    downloadTotal: Long,
    bubbleCorner: androidx.compose.ui.unit.Dp,
    previewMeter: androidx.compose.runtime.internal.ComposableLambda?,
    onEffect: () -> Unit,
) = androidx.compose.runtime.currentComposer.restartable(-1932874051, BitmapContent(livePreview, livePreviewSeconds, inlineDownloading, inlineError, downloadLoaded, downloadTotal, bubbleCorner.value, onEffect, previewMeter, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    val shape = androidx.compose.foundation.shape.RoundedCornerShape(bubbleCorner)
    androidx.compose.foundation.layout.Box(
        modifier = androidx.compose.ui.Modifier
            .width(240.dp)
            .height(180.dp)
            .clip(shape)
            .background(Color(0xFF0B1020))
            .clickable(enabled = !inlineDownloading, onClick = onEffect),
        contentAlignment = androidx.compose.ui.Alignment.Center,
    ) {
        if (livePreview != null) {
            androidx.compose.foundation.Image(
                bitmap = livePreview.asImageBitmap(),
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.matchParentSize(),
                contentScale = androidx.compose.ui.layout.ContentScale.Crop,
            )
        }
        when {
            inlineDownloading -> {
                val fraction = if (downloadTotal > 0L) (downloadLoaded.toFloat() / downloadTotal).coerceIn(0f, 1f) else null
                if (fraction != null) {
                    androidx.compose.material3.CircularProgressIndicator(progress = { fraction }, modifier = androidx.compose.ui.Modifier.size(44.dp), color = accentColor, strokeWidth = 3.dp)
                } else {
                    androidx.compose.material3.CircularProgressIndicator(modifier = androidx.compose.ui.Modifier.size(44.dp), color = accentColor, strokeWidth = 3.dp)
                }
            }
            inlineError -> androidx.compose.foundation.layout.Column(horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally) {
                androidx.compose.material3.Icon(Icons.Default.Replay10, contentDescription = null, tint = Color.White, modifier = androidx.compose.ui.Modifier.size(32.dp))
                androidx.compose.material3.Text("Не удалось загрузить — нажмите ещё раз", color = Color.White, fontSize = 12.sp)
            }
            else -> glowPlayButton(56.dp, isPlaying = false, animate = false, onClick = onEffect)
        }
        if (livePreviewSeconds != null && livePreviewSeconds > 0L) {
            durationBadge(livePreviewSeconds, 8.dp)
        }
        if (previewMeter != null) {
            androidx.compose.foundation.layout.Box(modifier = androidx.compose.ui.Modifier.align(androidx.compose.ui.Alignment.BottomStart).padding(8.dp)) {
                previewMeter.invoke(androidx.compose.runtime.currentComposer, 0)
            }
        }
    }
}

/**
 * The background of a video tile, drawn inside the tile's Box ([box]): the poster [bitmap] cropped to
 * the tile, or a [tint]-to-[secondary] gradient (packed colours) until one is loaded; a scrim that is
 * heavier on dark themes ([isDark]) keeps the labels readable; an active or [highlighted] tile gets an
 * accent rim. [durationMs], when known, is shown in the bottom corner.
 * (Guess: the nullable Long the restart lambda passes is taken for the duration.)
 */
@androidx.compose.runtime.Composable
fun videoTileBackground(
    box: androidx.compose.foundation.layout.BoxScope,
    bitmap: android.graphics.Bitmap?,
    durationMs: Long?,
    isDark: Boolean,
    active: Boolean,
    tint: Long,
    secondary: Long,
    highlighted: Boolean,
    // Its restart lambda is BitmapBoxLambda, which redraws it in the same Box.
) = androidx.compose.runtime.currentComposer.restartable(-1715420358, BitmapBoxLambda(box as androidx.compose.foundation.layout.BoxScopeInstance, bitmap, durationMs, isDark, active, tint, secondary, highlighted, 0) as (androidx.compose.runtime.Composer, Int) -> Unit) {
    val tintColor = Color(tint.toULong())
    val secondaryColor = Color(secondary.toULong())
    with(box) {
        if (bitmap != null) {
            androidx.compose.foundation.Image(
                bitmap = bitmap.asImageBitmap(),
                contentDescription = null,
                modifier = androidx.compose.ui.Modifier.matchParentSize(),
                contentScale = androidx.compose.ui.layout.ContentScale.Crop,
            )
        } else {
            androidx.compose.foundation.layout.Box(
                androidx.compose.ui.Modifier.matchParentSize()
                    .background(androidx.compose.ui.graphics.Brush.linearGradient(listOf(tintColor.copy(alpha = 0.55f), secondaryColor.copy(alpha = 0.35f))))
            )
        }
        androidx.compose.foundation.layout.Box(
            androidx.compose.ui.Modifier.matchParentSize()
                .background(Color.Black.copy(alpha = if (isDark) 0.35f else 0.18f))
        )
        if (active || highlighted) {
            androidx.compose.foundation.layout.Box(
                androidx.compose.ui.Modifier.matchParentSize()
                    .border(if (highlighted) 2.dp else 1.dp, tintColor.copy(alpha = if (highlighted) 0.9f else 0.6f), androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
            )
        }
        if (durationMs != null && durationMs > 0L) {
            durationBadge(durationMs, 6.dp)
        }
    }
}

/** A video's length ([durationMs]) as m:ss on a dark pill in the bottom-end corner, [edge] in from it. */
@androidx.compose.runtime.Composable
private fun androidx.compose.foundation.layout.BoxScope.durationBadge(durationMs: Long, edge: androidx.compose.ui.unit.Dp) {
    val total = durationMs / 1000
    androidx.compose.material3.Text(
        "%d:%02d".format(total / 60, total % 60),
        color = Color.White,
        fontSize = 11.sp,
        modifier = androidx.compose.ui.Modifier
            .align(androidx.compose.ui.Alignment.BottomEnd)
            .padding(edge)
            .clip(androidx.compose.foundation.shape.RoundedCornerShape(8.dp))
            .background(Color.Black.copy(alpha = 0.5f))
            .padding(horizontal = 6.dp, vertical = 2.dp),
    )
}

/**
 * The gallery viewer's top bar, laid out by [modifier]: the close button ([onClose]) and, with more
 * than one page, the position [index] + 1 of [count]. (Guess: the two numbers that its restart
 * lambda ContentWrapper keeps are the page shown and the page count.)
 */
@androidx.compose.runtime.Composable
fun galleryTopBar(index: Int, count: Int, onClose: () -> Unit, modifier: androidx.compose.ui.Modifier) {
    androidx.compose.foundation.layout.Row(modifier, verticalAlignment = androidx.compose.ui.Alignment.CenterVertically) {
        androidx.compose.material3.IconButton(onClick = onClose) { CloseIconLambda5.INSTANCE.invoke(androidx.compose.runtime.currentComposer, 0) }
        if (count > 1) androidx.compose.material3.Text("${index + 1} / $count", color = Color.White, fontSize = 14.sp)
    }
}
