/*
 * Draws the chat's music mini player pieces: a static entry point for calls that pass the composer
 * explicitly, the compact pinned row, and the seek bar. The row reads MusicPlayer.playbackState
 * once and compares its musicId with the message's id. Only the track that state describes can
 * show pause or the loading spinner; every other row shows play. The seek bar redraws on every
 * frame of an endless 0..1 phase. It clamps progress, then draws either a thin line with a round
 * head or a row of wave bars.
 */
package ui.chat

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material.icons.filled.Pause
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.ui.compose.MusicMessage
import app.ui.compose.MusicPlayer
import app.ui.compose.emit
import app.ui.compose.restartable
import kotlin.math.sin

/**
 * The music mini player reached as `MusicMiniPlayerScreen.MusicMiniPlayer` with the composer
 * spelled out (the chat screen's hand-written code and the Java restart lambda); it runs
 * [MusicMiniPlayer] in [composer]'s group. A null [modifier] means the plain Modifier.
 */
object MusicMiniPlayerScreen {
    @JvmStatic
    fun MusicMiniPlayer(
        music: MusicMessage,
        isPinned: Boolean,
        onToggle: () -> Unit,
        onPin: () -> Unit,
        onUnpin: () -> Unit,
        onDismiss: () -> Unit,
        onOpenMessage: () -> Unit,
        isLiked: Boolean,
        onLike: (() -> Unit)?,
        onForward: (() -> Unit)?,
        modifier: Modifier?,
        composer: Composer,
        changed: Int,
        changed1: Int,
    ) {
        // The restart lambda gets the same eleven arguments, with a null modifier already replaced
        // by Modifier, so a restarted group sees the same inputs as the first pass. It gets 0 and
        // 0 in place of changed and changed1.
        composer.restartable(-1162665583, ScreenContentComposable(music, isPinned, onToggle, onPin, onUnpin, onDismiss, onOpenMessage, isLiked, onLike, onForward, modifier ?: Modifier, 0, 0) as (Composer, Int) -> Unit) {
            // The package prefix makes this call reach the top-level composable instead of this
            // same-named static method.
            ui.chat.MusicMiniPlayer(
                music, isPinned, onToggle, onPin, onUnpin, onDismiss, onOpenMessage,
                isLiked, onLike, onForward, modifier ?: Modifier
            )
        }
    }
}

/**
 * The compact row of a pinned mini player: play/pause (a spinner while this track loads), the
 * title and artist on one line, the like heart when [onLike] is given, and the close cross.
 */
@Composable
internal fun RowScope.PinnedMusicRow(
    music: MusicMessage,
    isLiked: Boolean,
    onToggle: () -> Unit,
    onLike: (() -> Unit)?,
    onDismiss: () -> Unit,
) {
    // The player state is read once per composition, and every flag below comes from this one
    // value.
    val state = MusicPlayer.playbackState.value
    // The player is shared by all messages, so the state describes this row only when its musicId
    // equals music.id.
    val isCurrent = state.musicId == music.id
    // For any other track isPlaying stays false, even while that track plays, so this row keeps
    // the play icon.
    val isPlaying = isCurrent && state.isPlaying
    // A 32 dp circular button on the blue-to-violet gradient; the whole circle is the tap target
    // for onToggle.
    Box(
        modifier = Modifier
            .size(32.dp)
            .clip(CircleShape)
            .background(Brush.linearGradient(listOf(Color(0xFF2F7BFF), Color(0xFF8A5CFF))))
            .clickable(onClick = onToggle),
        contentAlignment = Alignment.Center
    ) {
        // Loading replaces the icon only for this track; a loading state that belongs to another
        // track still shows play here.
        if (isCurrent && state.isLoading) {
            CircularProgressIndicator(modifier = Modifier.size(14.dp), color = Color.White, strokeWidth = 2.dp)
        } else {
            // The content description follows the icon: «Пауза» when a tap would pause, «Играть»
            // when it would play.
            Icon(
                imageVector = if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow,
                contentDescription = if (isPlaying) "Пауза" else "Играть",
                modifier = Modifier.size(18.dp),
                tint = Color.White
            )
        }
    }
    Spacer(modifier = Modifier.width(8.dp))
    // A blank artist counts as none. Title "Song" with artist " " gives just "Song"; with artist
    // "Band" it gives "Song — Band". weight(1f) gives the text the leftover width, and it
    // ellipsizes on one line.
    Text(
        text = if (music.artist.isBlank()) music.title else music.title + " — " + music.artist,
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.SemiBold,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier.weight(1f)
    )
    // Without a like handler the heart is left out entirely, and the title gets its width.
    if (onLike != null) {
        Text(
            text = if (isLiked) "♥" else "♡",
            color = if (isLiked) Color(0xFFFF4FA8) else Color.White.copy(alpha = 0.7f),
            fontSize = 16.sp,
            modifier = Modifier.clickable(onClick = onLike).padding4()
        )
    }
    // Clip comes before clickable, so the ripple is round. padding4 comes after clickable, so the
    // whole 28 dp circle is tappable while the glyph is inset.
    Icon(
        imageVector = Icons.Default.Close,
        contentDescription = "Закрыть",
        tint = Color.White.copy(alpha = 0.7f),
        modifier = Modifier.size(28.dp).clip(CircleShape).clickable(onClick = onDismiss).padding4()
    )
}

/**
 * A shared 4 dp inset; callers put it after clickable so that it does not shrink the touch area.
 */
private fun Modifier.padding4(): Modifier = this.then(Modifier.padding(4.dp))

/**
 * The mini player's seek bar: the played part in the accent gradient over a dim track, with a
 * round head at [progress] (0..1). With [bars] above zero it is drawn as that many wave bars that
 * ripple while [isPlaying]; with 0, as a plain line.
 */
@Composable
internal fun PlayerSeekBar(progress: Float, isPlaying: Boolean, modifier: Modifier, bars: Int) {
    // Each seek bar has its own transition.
    val transition = rememberInfiniteTransition(label = "seekBar")
    // The phase runs linearly from 0 to 1 every 1200 ms and restarts. sin(phase·2π) has the same
    // value at 0 and 1, so the loop has no visible jump.
    val phase by transition.animateFloat(
        initialValue = 0f,
        targetValue = 1f,
        animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing)),
        label = "seekBarPhase"
    )
    // Only the plain line style uses this gradient; the bars use a single violet for their played
    // part.
    val played = Brush.horizontalGradient(listOf(Color(0xFF2F7BFF), Color(0xFF8A5CFF), Color(0xFFFF4FA8)))
    Canvas(modifier = modifier) {
        // Out-of-range progress is clamped: 1.3 draws as full and -0.2 as empty.
        val p = progress.coerceIn(0f, 1f)
        val midY = size.height / 2f
        // A bars value of zero or below selects the plain line, so the division by bars in the
        // other branch never sees zero.
        if (bars <= 0) {
            // A 3 dp track whose corner radius is half its height gets pill-shaped ends.
            val track = 3.dp.toPx()
            drawRoundRect(
                Color.White.copy(alpha = 0.18f),
                topLeft = Offset(0f, midY - track / 2f),
                size = Size(size.width, track),
                cornerRadius = CornerRadius(track / 2f)
            )
            // The played part is drawn over the dim track with the same geometry and only its
            // width scaled by p; at p = 0 it has no width.
            drawRoundRect(
                played,
                topLeft = Offset(0f, midY - track / 2f),
                size = Size(size.width * p, track),
                cornerRadius = CornerRadius(track / 2f)
            )
            // While playing, the head radius swings between 4 and 6 dp (5 ± 1·sin); when paused it
            // stays at 5 dp.
            val head = if (isPlaying) 5.dp.toPx() + 1.dp.toPx() * sin(phase * 2f * Math.PI.toFloat()) else 5.dp.toPx()
            // The head is centred on the end of the played part, so at p = 0 and p = 1 half of it
            // extends past the canvas edge.
            drawCircle(Color.White, radius = head, center = Offset(size.width * p, midY))
        } else {
            // Each bar gets an equal slot, fills 60% of it and is centred in it. A 300 px width
            // with 20 bars gives 15 px slots, 9 px bars and a 3 px lead-in.
            val slot = size.width / bars
            val barWidth = slot * 0.6f
            // The offset i/bars spreads one full sine cycle across the row, so the crest travels
            // along the bars. When paused, every wave is 0.5.
            repeat(bars) { i ->
                val wave = if (isPlaying) 0.5f + 0.5f * sin((phase + i / bars.toFloat()) * 2f * Math.PI.toFloat()) else 0.5f
                // Wave values 0..1 map to 30%..100% of the canvas height, so a paused bar is 65%
                // tall.
                val h = size.height * (0.3f + 0.7f * wave)
                val x = i * slot + (slot - barWidth) / 2f
                // A bar counts as played when its centre is at or before p. With 10 bars and p =
                // 0.25, bars 0–2 (centres 0.05, 0.15, 0.25) are violet and bar 3 (0.35) is dim.
                val color = if ((i + 0.5f) / bars <= p) Color(0xFF8A5CFF) else Color.White.copy(alpha = 0.18f)
                // Bars are centred on midY with fully rounded ends, so they grow up and down
                // evenly.
                drawRoundRect(
                    color,
                    topLeft = Offset(x, midY - h / 2f),
                    size = Size(barWidth, h),
                    cornerRadius = CornerRadius(barWidth / 2f)
                )
            }
        }
    }
}
