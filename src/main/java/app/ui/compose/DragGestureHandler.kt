/*
 * Turns pointer drags into movement of a card and, once the finger lifts, chooses between throwing
 * the card and letting it return. The class is itself a suspending function over a
 * PointerInputScope: invoke hands the scope to handleDrag, which installs one drag detector unless
 * the flag read from pressedState is set. Each drag step feeds the velocity tracker and shifts the
 * two offset animatables. Drag end weighs vertical velocity and position, while a cancel always
 * returns the card, and every animation call runs in a coroutine on dragHandler.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import androidx.compose.ui.input.pointer.util.addPointerInputChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.ui.unit.IntSize
import kotlin.coroutines.Continuation

/**
 * The music throw stage's card drag (MusicThrowStageContent). All animation work is launched on
 * dragHandler, because the gesture callbacks are not suspending.
 */
class DragGestureHandler(
    private val pressedState: MutableState<Boolean>,
    private val velocityTracker: VelocityTracker,
    private val offsetAnimatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val dragHandler: CoroutineScope,
    private val offsetState: MutableState<Offset>,
    private val targetSize: MutableState<IntSize>,
    private val haptics: androidx.compose.ui.hapticfeedback.HapticFeedback,
    private val playerState: MutableState<*>,
    private val offsetXAnimatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val enabled: Boolean,
    private val sizeAnimatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val onDismiss: () -> Unit,
    @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?
) : suspend (PointerInputScope) -> Unit {
    /**
     * Runs handleDrag with the given scope as its receiver, so the detector and its callbacks use
     * that PointerInputScope.
     */
    override suspend fun invoke(scope: PointerInputScope) = scope.handleDrag()

    /**
     * Suspends for as long as the detector runs; the tracker is reset at drag start, fed each
     * change in onDrag and read once at drag end, so the velocity covers only the current drag.
     */
    @Suppress("LongMethod")
    suspend fun PointerInputScope.handleDrag() {
        // Checked once per invocation: when readFlag returns true no detector is installed, and a
        // later change of pressedState does not stop a detector that is already running.
        if (MusicThrowStage.readFlag(pressedState)) return
        // Screen y grows downward, so an upward fling gives a negative velY; with a threshold of,
        // say, 800 px/s, a velY of -1200 throws the card, while -500 leaves the choice to
        // reachesTarget.
        detectDragGestures(
            onDragStart = {
                velocityTracker.resetTracking()
            },
            onDragEnd = {
                val velY = velocityTracker.calculateVelocity().y
                dragHandler.launch {
                    // A fast upward fling or a card lifted up to the avatar throws it.
                    if (velY < -MusicThrowStage.SwipeDismissThresholdPx || MusicThrowStage.reachesTarget(offsetAnimatable.value, offsetState.value, targetSize.value)) {
                        // The card flies onto the avatar, and onDismiss is passed along for the
                        // end of the flight.
                        MusicThrowStage.flyInStep(offsetAnimatable, offsetXAnimatable, offsetState, targetSize, haptics, playerState, sizeAnimatable, enabled, pressedState, onDismiss)
                    } else {
                        // Otherwise the card springs back.
                        MusicThrowStage.scaleBounceStep(offsetAnimatable, offsetXAnimatable)
                    }
                }
            },
            onDragCancel = {
                dragHandler.launch { MusicThrowStage.scaleBounceStep(offsetAnimatable, offsetXAnimatable) }
            },
            onDrag = { change, dragAmount ->
                change.consume()
                velocityTracker.addPointerInputChange(change)
                dragHandler.launch {
                    // Each delta runs in its own coroutine and is added to the value current when
                    // it runs, so steps accumulate: x at 10 with dragAmount (4, -20) becomes 14
                    // and y drops by 20. snapTo also stops any running animation, so grabbing the
                    // card during a spring-back takes over from it.
                    offsetXAnimatable.snapTo(offsetXAnimatable.value + dragAmount.x)
                    offsetAnimatable.snapTo(offsetAnimatable.value + dragAmount.y)
                }
            }
        )
    }
}
