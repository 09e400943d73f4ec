package ui.chat

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import gesture.DetectorThresholds
import gesture.GestureEvent
import gesture.GestureMap
import gesture.GestureRecognizer
import gesture.GestureState

suspend fun PointerInputScope.detectChatGestures(멀티터치detector: GestureMap, onState: (GestureState?) -> Unit, onOutcome: (GestureEvent) -> Unit) {
    // Thresholds are given in dp and multiplied by density so they cover the same physical
    // distance on every screen.
    val 길게감지세기 = 18f * density
    val touchDirectionThresholdPx = 64f * density
    // Moving 12 dp or more makes the gesture no longer a tap; an action needs 18 dp and reaches full
    // progress at 64 dp; a circle must span 72 dp.
    val touchDirectionHysteresisPx = 12f * density
    val swipeDirectionThresholdPx = density * 72f
    val detectorThresholds = DetectorThresholds(
        minDistance = 길게감지세기,
        scale = touchDirectionThresholdPx,
        commitDistance = touchDirectionHysteresisPx,
        loopSize = swipeDirectionThresholdPx
    )
    val gestureRecognizer = GestureRecognizer(멀티터치detector, detectorThresholds)
    awaitEachGesture { tapGestureHandler(onState, gestureRecognizer, onOutcome) }
}
