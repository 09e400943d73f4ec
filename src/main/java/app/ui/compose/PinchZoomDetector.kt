/*
 * Watches each touch gesture for a two-finger inward pinch and calls onZoomOut at most once per
 * gesture.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.detectPinchZoom(onZoomOut: () -> Unit) {
    awaitEachGesture {
        awaitFirstDown(requireUnconsumed = false)
        var initialDistance = 0f
        while (true) {
            // The Initial pass sees events before child composables, so the pinch is caught even
            // over scrollable content.
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val pointers = event.changes.filter { it.pressed }
            if (pointers.isEmpty()) break
            if (pointers.size >= 2) {
                val dist = (pointers[0].position - pointers[1].position).getDistance()
                // The first frame with two pressed fingers sets the baseline distance.
                if (initialDistance == 0f) {
                    initialDistance = dist
                } else if (dist < initialDistance * 0.7f) {
                    event.changes.forEach { it.consume() }
                    onZoomOut()
                    break
                }
            }
        }
    }
}
