package ui.chat

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import gesture.DetectorThresholds
import gesture.GestureMap
import gesture.GestureRecognizer

private suspend fun PointerInputScope.GestureDetectorLambda(멀티터치detector: GestureMap, onSingleTap: (Offset) -> Unit, 길게detect: (Offset) -> Unit) {
    // Thresholds are given in dp and multiplied by density so they cover the same physical
    // distance on every screen.
    val 길게감지세기 = 18f * density
    val touchDirectionThresholdPx = 64f * density
    // The 12 dp hysteresis sits below the 64 dp direction threshold, so a chosen direction is not
    // dropped by small jitter.
    val touchDirectionHysteresisPx = 12f * density
    val swipeDirectionThresholdPx = density * 72f
    val detectorThresholds = DetectorThresholds(
        holdMovementThreshold = 길게감지세기,
        streamDirectionThreshold = touchDirectionThresholdPx,
        dynamiteHysteresis = touchDirectionHysteresisPx,
        swipeDirectionThreshold = swipeDirectionThresholdPx
    )
    val gestureRecognizer = GestureRecognizer(멀티터치detector, detectorThresholds)
    awaitEachGesture(TapGestureHandler(onSingleTap, gestureRecognizer, 길게detect))
}
