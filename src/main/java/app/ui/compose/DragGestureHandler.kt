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
import kotlin.math.abs

/**
 * Drives a horizontal swipe-to-dismiss gesture. All animation work is launched on dragHandler,
 * because the gesture callbacks are not suspending.
 */
class DragGestureHandler(
    private val pressedState: MutableState<Boolean>,
    private val velocityTracker: VelocityTracker,
    private val offsetAnimatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val dragHandler: CoroutineScope,
    private val offsetState: MutableState<Offset>,
    private val draggingState: MutableState<Boolean>,
    private val haptics: androidx.compose.ui.hapticfeedback.HapticFeedback,
    private val dragStartState: MutableState<Offset>,
    private val alphaAnimatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val enabled: Boolean,
    private val sizeAnimatable: Animatable<Float, androidx.compose.animation.core.AnimationVector1D>,
    private val onDismiss: () -> Unit
) {
    /**
     * The velocity tracker is reset on each drag start, so a release measures only the current
     * gesture.
     */
    @Suppress("LongMethod")
    suspend fun PointerInputScope.handleDrag() {
        // When MusicThrowStage.readFlag reports the pressed state, no drag detector is installed
        // for this pointer input pass.
        if (MusicThrowStage.readFlag(pressedState)) return
        detectDragGestures(
            onDragStart = {
                velocityTracker.resetTracking()
            },
            onDragEnd = {
                val velX = velocityTracker.calculateVelocity().x
                dragHandler.launch {
                    // A fast fling or a far enough drag dismisses. Either the release velocity or
                    // the current offset must exceed SwipeDismissThresholdPx in absolute value, so
                    // both directions count.
                    if (abs(velX) > MusicThrowStage.SwipeDismissThresholdPx || abs(offsetAnimatable.value) > MusicThrowStage.SwipeDismissThresholdPx) {
                        // The card flies out in the direction of velX, and onDismiss is passed
                        // along for the end of the fly-out.
                        MusicThrowStage.flyInStep(offsetAnimatable, offsetState, draggingState, haptics, velX, dragHandler, pressedState, onDismiss)
                    } else {
                        // Below both thresholds, the card springs back with a scale bounce instead
                        // of dismissing.
                        MusicThrowStage.scaleBounceStep(
                            dragStartState,
                            offsetAnimatable,
                            alphaAnimatable,
                            pressedState,
                            enabled,
                            offsetState,
                            draggingState,
                            sizeAnimatable
                        )
                    }
                }
            },
            onDragCancel = {
                dragHandler.launch { offsetAnimatable.animateTo(0f) }
            },
            onDrag = { change, dragAmount ->
                change.consume()
                velocityTracker.addPointerInputChange(change)
                dragHandler.launch { offsetAnimatable.snapTo(offsetAnimatable.value + dragAmount.x) }
            }
        )
    }
}
