package app.ui.compose

import android.media.MediaPlayer
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

/**
 * The music throw stage's parts (MusicThrowStageContent and its DragGestureHandler): the card is
 * dragged up to the partner's avatar; released fast or high enough it sticks there, otherwise it
 * springs back.
 */
object MusicThrowStage {
    /** How fast (px/s, upwards) a release must be for the card to be thrown. */
    const val SwipeDismissThresholdPx = 400f

    /** The avatar's second gradient colour and the halo's steady ring. */
    val glowColor: Color get() = accentColorAlt

    /** The avatar's last gradient colour, the halo, and the heading while sending. */
    val accentColor: Color get() = throwAccentColor

    /** The throw stage itself, as its restart lambda (ComposeSlotLambda) calls it again. */
    @JvmStatic
    @Composable
    fun showThrowStage(music: MusicMessage, peerName: String, onClose: () -> Unit, onThrown: () -> Unit) =
        MusicThrowStage(music, peerName, onClose, onThrown)

    /** The card being thrown: the track's card with its play state, progress and record spin. */
    @Composable
    fun throwCard(music: MusicMessage, thrown: Boolean, angle: Float, scale: Float, disabled: Function0<*>) =
        ThrowCard(music, thrown, angle, scale) { disabled() }

    /** The current value of a flag the gesture reads (pressed / sending). */
    fun readFlag(state: MutableState<Boolean>): Boolean = state.value

    /** Whether the card, lifted by [offsetY] from its resting place [home], has reached the avatar's height. */
    fun reachesTarget(offsetY: Float, home: Offset, target: IntSize): Boolean =
        target.height > 0 && home.y + offsetY <= target.height * 2f

    /**
     * The throw: the sending flag is set (no more drags), the preview player stops, the card flies
     * onto the avatar, which pops (the pulse runs 0 → 1), then [onDismiss] sends the track. With
     * [animate] off (reduce motion) everything jumps at once.
     */
    suspend fun flyInStep(
        offsetY: Animatable<Float, AnimationVector1D>,
        offsetX: Animatable<Float, AnimationVector1D>,
        home: MutableState<Offset>,
        target: MutableState<IntSize>,
        haptics: HapticFeedback,
        player: MutableState<*>,
        pulse: Animatable<Float, AnimationVector1D>,
        animate: Boolean,
        sendingState: MutableState<Boolean>,
        onDismiss: () -> Unit,
    ) {
        sendingState.value = true
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        (player.value as? MediaPlayer)?.let { runCatching { if (it.isPlaying) it.pause() } }
        val duration = if (animate) 360 else 0
        coroutineScope {
            launch { offsetX.animateTo(0f, tween(duration, easing = FastOutSlowInEasing)) }
            offsetY.animateTo(target.value.height.toFloat() - home.value.y, tween(duration, easing = FastOutSlowInEasing))
        }
        pulse.snapTo(0.01f)
        pulse.animateTo(1f, tween(if (animate) 420 else 0))
        onDismiss()
    }

    /** The spring back: the card returns to its resting place. */
    suspend fun scaleBounceStep(
        offsetY: Animatable<Float, AnimationVector1D>,
        offsetX: Animatable<Float, AnimationVector1D>,
    ) {
        coroutineScope {
            launch { offsetX.animateTo(0f, spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessMedium)) }
            offsetY.animateTo(0f, spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessMedium))
        }
    }
}
