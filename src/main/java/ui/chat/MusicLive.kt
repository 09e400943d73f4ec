/*
 * Draws a chat's live-music elements: a bar equalizer, a listener avatar with a pulsing ring, the
 * pinned player bar, an accent glow around playing content, and floating notes. Each element with
 * motion runs its own infinite transition, so their animations tick independently. All accents use
 * VoiceReplyAccent. The pinned bar embeds a five-bar equalizer fed with the track's progress. The
 * restartable ones pass currentComposer.restartable a fixed key and a content object built from
 * their arguments.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.BoxScopeInstance
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.animation.core.RepeatMode
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.text.style.TextOverflow
import app.ui.compose.MusicMessage
import kotlin.math.sin

/**
 * The equalizer of a playing track: [bars] bars that rise and fall while [playing] (still at
 * their resting height otherwise), filled up to [progress] of the width in the accent.
 */
@Composable
@NonRestartableComposable
fun liveWave(progress: Float, playing: Boolean, modifier: Modifier, bars: Int) = currentComposer.restartable(702213049, ComposableContent(progress, playing, modifier, bars, 0) as (Composer, Int) -> Unit) {
    // The phase loops from 0 to 2π every 1200 ms. It only moves the bars while playing is true.
    val transition = rememberInfiniteTransition(label = "liveWave")
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = (2 * Math.PI).toFloat(),
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing)),
        label = "wavePhase"
    )
    // Clamping to one bar keeps the gap and the played test below from dividing by zero when bars
    // is zero or negative.
    val count = bars.coerceAtLeast(1)
    Canvas(modifier) {
        // Each bar and the space after it take gap each. Five bars on a 36-wide canvas give gap
        // 3.6, so bar i starts at x = 1.8 + 7.2·i.
        val gap = size.width / (count * 2f)
        for (i in 0 until count) {
            // Neighbouring bars are 0.7 rad apart in phase, which makes a travelling wave. When
            // not playing, every bar rests at 0.3.
            val wave = if (playing) (sin(phase + i * 0.7f) + 1f) / 2f else 0.3f
            // Height spans 25–100% of the canvas. The resting value 0.3 gives 0.25 + 0.225 =
            // 47.5%.
            val h = size.height * (0.25f + 0.75f * wave)
            val x = gap / 2f + i * 2f * gap
            // The bar's centre fraction is tested against progress. With five bars, centres fall
            // at 0.1, 0.3, 0.5 and so on, so progress 0.5 lights bars 0, 1 and 2.
            val played = (i + 0.5f) / count <= progress
            drawRoundRect(
                color = if (played) VoiceReplyAccent else Color.White.copy(alpha = 0.35f),
                topLeft = Offset(x, (size.height - h) / 2f),
                size = Size(gap, h),
                cornerRadius = CornerRadius(gap / 2f, gap / 2f)
            )
        }
    }
}

/**
 * The round avatar of someone listening along: the initial of [name] on the accent, with a
 * breathing ring while [playing]; [live] marks the sender of the live track, [level] (0..1) the
 * current loudness that widens the ring.
 */
@Composable
@NonRestartableComposable
fun musicPresenceAvatar(name: String, playing: Boolean, live: Boolean, level: Float) = currentComposer.restartable(159668438, ButtonContent(name, playing, live, level, 0) as (Composer, Int) -> Unit) {
    val transition = rememberInfiniteTransition(label = "presence")
    val pulse by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1400, easing = LinearEasing)),
        label = "presencePulse"
    )
    // The ring is 0 when not playing. Otherwise it grows from 2 dp up to 8 dp, at level 1 and
    // pulse 1. At level 1 and pulse 0 it is 5 dp.
    val ring = if (playing) 2.dp + (6f * level.coerceIn(0f, 1f) * (0.5f + 0.5f * pulse)).dp else 0.dp
    // The outer box adds the ring on both sides, so the 36 dp face stays centred while the ring
    // breathes.
    Box(Modifier.size(36.dp + ring * 2), contentAlignment = Alignment.Center) {
        if (playing) {
            // This halo fills the whole outer box and fades out as pulse rises to 1.
            Box(
                Modifier.matchParentSize().clip(CircleShape)
                    .background(VoiceReplyAccent.copy(alpha = 0.25f * (1f - pulse)))
            )
        }
        Box(
            Modifier.size(36.dp).clip(CircleShape)
                .background(if (live) VoiceReplyAccent else Color.White.copy(alpha = 0.18f)),
            contentAlignment = Alignment.Center
        ) {
            // Uses the first character of name, upper-cased. An empty name shows a note symbol
            // instead.
            Text(name.take(1).uppercase().ifEmpty { "♪" }, color = Color.White, fontSize = 14.sp)
        }
    }
}

/**
 * The pinned bar of a track playing in the chat: play/pause ([onToggle]), title and artist (a
 * tap on them runs [onOpen]) and a close button ([onClose]).
 */
@Composable
fun RowScope.pinnedMusicLiveContent(
    music: MusicMessage,
    playing: Boolean,
    onToggle: () -> Unit,
    onOpen: () -> Unit,
    onClose: () -> Unit,
) {
    IconButton(onClick = onToggle) {
        Icon(
            if (playing) Icons.Default.Pause else Icons.Default.PlayArrow,
            contentDescription = if (playing) "Пауза" else "Играть",
            tint = VoiceReplyAccent
        )
    }
    // The weight lets the title column take all width left over by the two buttons and the wave.
    Column(Modifier.weight(1f).clickable(onClick = onOpen)) {
        // A blank title falls back to a placeholder. The artist line is left out entirely when the
        // artist is blank.
        Text(music.title.ifBlank { "Без названия" }, color = Color.White, fontSize = 14.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        if (music.artist.isNotBlank()) {
            Text(music.artist, color = Color.White.copy(alpha = 0.6f), fontSize = 12.sp, maxLines = 1, overflow = TextOverflow.Ellipsis)
        }
    }
    // The mini equalizer shows five bars at 36×18 dp and reflects the track's progress.
    liveWave(music.progress, playing, Modifier.size(width = 36.dp, height = 18.dp), 5)
    IconButton(onClick = onClose) {
        Icon(Icons.Default.Close, contentDescription = "Закрыть", tint = Color.White.copy(alpha = 0.7f))
    }
}

/** A soft glow of the accent behind [content] while [music] is playing. */
@Composable
fun liveMusicAura(music: MusicMessage, content: @Composable () -> Any?) {
    val transition = rememberInfiniteTransition(label = "aura")
    // The glow alpha swings between 0.15 and 0.4 and back every 1600 ms. The transition keeps
    // running even while the track is paused.
    val glow by transition.animateFloat(
        initialValue = 0.15f,
        targetValue = 0.4f,
        animationSpec = infiniteRepeatable(tween(1600, easing = LinearEasing), RepeatMode.Reverse),
        label = "auraGlow"
    )
    // The 2 dp padding applies whether or not the track plays, so the content does not shift when
    // the glow turns on.
    Box(
        Modifier.clip(RoundedCornerShape(18.dp))
            .background(if (music.isPlaying) VoiceReplyAccent.copy(alpha = glow) else Color.Transparent)
            .padding(2.dp)
    ) {
        content()
    }
}

/**
 * Music notes that float up out of the glowing play button and fade while [playing]; nothing is
 * drawn otherwise. The notes are [FloatingNotes], driven by one looping
 * progress.
 */
@Composable
@NonRestartableComposable
fun BoxScope.floatingNotes(playing: Boolean) = currentComposer.restartable(-1873046518, BoxContent(this as BoxScopeInstance, playing, 0, 0) as (Composer, Int) -> Unit) {
    // Returning before the transition is created means no animation runs while paused.
    if (!playing) return@restartable
    val progress = rememberInfiniteTransition(label = "floatingNotes").animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1800, easing = LinearEasing)),
        label = "notes"
    )
    // FloatingNotes receives the State itself rather than its value, so progress is read wherever
    // FloatingNotes reads it.
    FloatingNotes(progress)
}
