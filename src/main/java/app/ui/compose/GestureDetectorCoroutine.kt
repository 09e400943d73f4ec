/*
 * Watches each gesture in the Initial pass, before child elements see it, and calls onGesture on
 * every event while two or more unconsumed pointers are down. It then consumes that event's
 * changes so children don't also react; onGesture can fire many times in one gesture.
 */
package app.ui.compose

import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputScope

private suspend fun PointerInputScope.gestureDetectorCoroutine(onGesture: () -> Unit) {
    awaitEachGesture {
        // requireUnconsumed = false lets tracking start even when another handler already consumed
        // the first touch.
        awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
        do {
            val event = awaitPointerEvent(pass = PointerEventPass.Initial)
            // Pointers consumed elsewhere don't count toward the two-pointer threshold.
            val active = event.changes.filterNot { it.isConsumed }
            // Multi-touch gestures are reported and their events consumed
            if (active.size >= 2) {
                onGesture()
                event.changes.forEach { it.consume() }
            }
        } while (event.changes.any { it.pressed })
    }
}
