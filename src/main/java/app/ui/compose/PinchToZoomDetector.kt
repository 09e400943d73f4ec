/*
 * Watches pointer events for a two-finger spread and calls the callback once when the spread is
 * large enough, then stops. It also stops when every pointer is lifted.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass

private class PinchToZoomDetector(
    private val onPinch: () -> Unit
) {
    suspend fun AwaitPointerEventScope.detect() {
        awaitFirstDown(requireUnconsumed = false)
        // Distance between the two pointers when the pinch started; 0 while fewer than two are down
        var lastDistance = 0f
        while (true) {
            // The Initial pass sees each event before child layouts do, so the pinch can be caught
            // first.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val pointers = event.changes.filter { it.pressed }
            if (pointers.isEmpty()) return
            if (pointers.size >= 2) {
                val distance = (pointers[0].position - pointers[1].position).getDistance()
                // The first frame with two fingers only records the baseline distance.
                if (lastDistance == 0f) {
                    lastDistance = distance
                } else if (distance > 1.45f * lastDistance && distance - lastDistance > 140f) {
                    // Consuming every change keeps other handlers from acting on the same gesture.
                    event.changes.forEach { change -> change.consume() }
                    onPinch()
                    return
                }
            } else {
                // Dropping to one finger clears the baseline, so the next pair starts afresh.
                lastDistance = 0f
            }
        }
    }
}
