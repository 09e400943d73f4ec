package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The throw stage's drag steps (DragGestureHandler): a card released fast or far enough flies
 * out, otherwise it springs back with a bounce.
 */
object MusicThrowStage {
    /** How far (px) or how fast (px/s) a release must be for the card to fly out. */
    const val SwipeDismissThresholdPx = 400f

    /** The throw stage itself, as its restart lambda (ComposeSlotLambda) calls it again. */
    @JvmStatic
    @Composable
    fun showThrowStage(music: MusicMessage, peerName: String, onClose: () -> Unit, onThrown: () -> Unit) =
        MusicThrowStage(music, peerName, onClose, onThrown)

    /** The current value of a flag the gesture reads (pressed / sending). */
    fun readFlag(state: MutableState<Boolean>): Boolean = state.value

    /**
     * The fly-out: the card is held (the pressed flag) and thrown off screen in the direction of
     * [velX]; when it is gone the drag ends and [onDismiss] runs.
     */
    suspend fun flyInStep(
        offsetAnimatable: Animatable<Float, AnimationVector1D>,
        offsetState: MutableState<Offset>,
        draggingState: MutableState<Boolean>,
        haptics: HapticFeedback,
        velX: Float,
        scope: CoroutineScope,
        pressedState: MutableState<Boolean>,
        onDismiss: () -> Unit,
    ) {
        pressedState.value = true
        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
        val direction = if (velX < 0f || (velX == 0f && offsetAnimatable.value < 0f)) -1f else 1f
        offsetAnimatable.animateTo(direction * SwipeDismissThresholdPx * 4f, tween(220, easing = FastOutSlowInEasing), velX)
        offsetState.value = Offset(offsetAnimatable.value, offsetState.value.y)
        draggingState.value = false
        scope.launch { onDismiss() }
    }

    /**
     * The spring back: the card returns to where the drag started, fully shown, with a short
     * scale bounce while [enabled]; the drag ends.
     */
    suspend fun scaleBounceStep(
        dragStartState: MutableState<Offset>,
        offsetAnimatable: Animatable<Float, AnimationVector1D>,
        alphaAnimatable: Animatable<Float, AnimationVector1D>,
        pressedState: MutableState<Boolean>,
        enabled: Boolean,
        offsetState: MutableState<Offset>,
        draggingState: MutableState<Boolean>,
        sizeAnimatable: Animatable<Float, AnimationVector1D>,
    ) {
        pressedState.value = false
        draggingState.value = false
        offsetAnimatable.animateTo(dragStartState.value.x, spring(Spring.DampingRatioMediumBouncy, Spring.StiffnessMedium))
        offsetState.value = dragStartState.value
        alphaAnimatable.snapTo(1f)
        if (enabled) {
            sizeAnimatable.animateTo(1.08f, tween(90))
            sizeAnimatable.animateTo(1f, spring(Spring.DampingRatioMediumBouncy))
        }
    }
}
