package app.ui.compose

import androidx.compose.ui.graphics.Color
import app.theme.ThemeAccents

/** Start colour of the video player's glass accents (progress ring, glows): the theme's primary accent. */
val accentColor: Color get() = ThemeAccents.getPrimaryState()

/** End colour of the same gradients: the theme's tertiary accent. */
val accentEndColor: Color get() = ThemeAccents.getTertiaryState()

/** Marks the player controls as touched now: the wall-clock time goes into [state]. */
fun stampCurrentTime(state: androidx.compose.runtime.MutableLongState) {
    state.longValue = System.currentTimeMillis()
}

// --- w10-media ---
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
