package ui.chat

import androidx.compose.runtime.Composer
import androidx.compose.runtime.NonRestartableComposable
import androidx.compose.runtime.currentComposer
import app.ui.compose.restartable
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import kotlinx.coroutines.delay

/**
 * Small animated indicators shown in front of a peer's activity label: a blinking record dot, a
 * glyph that cycles through a list, a camera flash and voice level bars.
 */
object ChatIndicators {

    /** A dot in [tint] that fades in and out, as a recording light. */
    @JvmStatic
    @JvmName("RecDot")
    @Composable
    @NonRestartableComposable
    fun recDot(tint: Color) = currentComposer.restartable(-1293883014, LongValueLambda(0, 0, tint.value.toLong()) as (Composer, Int) -> Unit) {
        val transition = rememberInfiniteTransition(label = "recDot")
        val alpha = transition.animateFloat(
            initialValue = 1f,
            targetValue = 0.25f,
            animationSpec = infiniteRepeatable(tween(600), RepeatMode.Reverse),
            label = "recDotAlpha"
        )
        Canvas(Modifier.size(10.dp)) {
            drawCircle(tint.copy(alpha = alpha.value), radius = size.minDimension / 2f)
        }
        Spacer(Modifier.width(5.dp))
    }

    /** A quarter arc in [tint] that turns round once a second, for a timed action. */
    @JvmStatic
    @JvmName("TimerDot")
    @Composable
    @NonRestartableComposable
    fun timerDot(tint: Color) = currentComposer.restartable(-1764913557, LongValueLambda(0, 1, tint.value.toLong()) as (Composer, Int) -> Unit) {
        val transition = rememberInfiniteTransition(label = "timerDot")
        val turn = transition.animateFloat(
            initialValue = 0f,
            targetValue = 360f,
            animationSpec = infiniteRepeatable(tween(1000), RepeatMode.Restart),
            label = "timerDotTurn"
        )
        // The drawing (IndicatorDrawLambda mode 2): the turning quarter arc.
        Canvas(Modifier.size(10.dp), onDraw = IndicatorDrawLambda(tint, turn, 2))
        Spacer(Modifier.width(5.dp))
    }

    /** A dot in [tint] with a ring that widens and fades from it, as a live signal. */
    @JvmStatic
    @JvmName("PulseDot")
    @Composable
    @NonRestartableComposable
    fun pulseDot(tint: Color) = currentComposer.restartable(1091394211, LongValueLambda(0, 2, tint.value.toLong()) as (Composer, Int) -> Unit) {
        val transition = rememberInfiniteTransition(label = "pulseDot")
        val pulse = transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(1100), RepeatMode.Restart),
            label = "pulseDotPhase"
        )
        // The drawing (IndicatorDrawLambda mode 1): the dot and its widening ring.
        Canvas(Modifier.size(12.dp), onDraw = IndicatorDrawLambda(tint, pulse, 1))
        Spacer(Modifier.width(5.dp))
    }

    /** Shows the glyphs one after another, each for [intervalMs]; starts over after the last. */
    @JvmStatic
    @JvmName("CyclingGlyph")
    @Composable
    @NonRestartableComposable
    fun cyclingGlyph(glyphs: List<String>, intervalMs: Int) = currentComposer.restartable(-1426464104, ListOrItemLambda(glyphs, intervalMs, 0, 0) as (Composer, Int) -> Unit) {
        val index = remember(glyphs) { mutableIntStateOf(0) }
        LaunchedEffect(glyphs, intervalMs) {
            while (glyphs.isNotEmpty()) {
                delay(intervalMs.toLong())
                index.intValue = (index.intValue + 1) % glyphs.size
            }
        }
        if (glyphs.isNotEmpty()) {
            Text(glyphs[index.intValue % glyphs.size], fontSize = 12.sp)
            Spacer(Modifier.width(4.dp))
        }
    }

    /** A camera body in [tint] whose lens flashes white now and then. */
    @Composable
    fun photoFlash(tint: Color) {
        val transition = rememberInfiniteTransition(label = "photoFlash")
        val flash = transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(900), RepeatMode.Restart),
            label = "photoFlashPhase"
        )
        Canvas(Modifier.size(14.dp)) {
            val body = Size(size.width, size.height * 0.7f)
            val top = size.height - body.height
            drawRoundRect(
                tint,
                topLeft = Offset(0f, top),
                size = body,
                cornerRadius = CornerRadius(2.dp.toPx()),
                style = Stroke(width = 1.4f.dp.toPx())
            )
            val center = Offset(size.width / 2f, top + body.height / 2f)
            drawCircle(tint, radius = body.height * 0.28f, center = center, style = Stroke(width = 1.2f.dp.toPx()))
            // The flash lights up during the first fifth of each cycle.
            val lit = if (flash.value < 0.2f) 1f - flash.value / 0.2f else 0f
            drawCircle(Color.White.copy(alpha = lit), radius = body.height * 0.22f, center = center)
        }
        Spacer(Modifier.width(5.dp))
    }

    /** Five bars in [tint] that rise and fall in a moving wave, as a voice level. */
    @Composable
    fun voiceBars(tint: Color) {
        val transition = rememberInfiniteTransition(label = "voiceBars")
        val phase = transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(700), RepeatMode.Restart),
            label = "voiceBarsPhase"
        )
        Row(verticalAlignment = Alignment.CenterVertically) {
            // The drawing (IndicatorDrawLambda mode 0): level bars in a moving wave.
            Canvas(Modifier.size(width = 14.dp, height = 12.dp), onDraw = IndicatorDrawLambda(tint, phase, 0))
            Spacer(Modifier.width(5.dp))
        }
    }

    /**
     * Tells the peer what I am doing while one of the flags holds: recording a voice note, a video,
     * picking a sticker, an emoji, sending a photo (the first set flag wins). The kind goes out
     * through [report] every three seconds, and "idle" once when the activity ends
     * ([IdleCallbackLambda]).
     */
    @JvmStatic
    @JvmName("ReportPeerActivity")
    @Composable
    @NonRestartableComposable
    fun reportPeerActivity(
        report: (String?) -> Unit,
        recordingVoice: Boolean,
        recordingVideo: Boolean,
        choosingSticker: Boolean,
        choosingEmoji: Boolean,
        sendingPhoto: Boolean
    ) = currentComposer.restartable(-2105053569, FlagsContentLambda(report, recordingVoice, recordingVideo, choosingSticker, choosingEmoji, sendingPhoto, 0) as (Composer, Int) -> Unit) {
        val session = when {
            recordingVoice -> ActivityKind.VOICE
            recordingVideo -> ActivityKind.STREAM
            choosingSticker -> ActivityKind.CONFETTI
            choosingEmoji -> ActivityKind.FIRE
            sendingPhoto -> ActivityKind.VAULT
            else -> null
        }
        val reported = remember { BooleanArray(1) }
        val callback = rememberUpdatedState(report)
        LaunchedEffect(session) {
            IdleCallbackLambda(session, reported, callback).invoke(this)
        }
    }
}
