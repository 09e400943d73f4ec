/*
 * Tracks one pointer gesture from first down to last release in the Initial pass. At the start it
 * resets the shared recognizer's fields and seeds a fresh path with the down sample. On each event
 * it feeds the recognizer the centroid of the pressed pointers and reports the resulting state
 * through `onEvent`. At release it turns the recognizer's flags into one outcome for `onResult`,
 * then reports the idle state.
 */
package ui.chat

import android.os.SystemClock
import androidx.compose.foundation.gestures.awaitFirstDown
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerInputChange
import gesture.ChatAction
import gesture.Commit
import gesture.GestureEvent
import gesture.GesturePhase
import gesture.GestureRecognizer
import gesture.GestureState
import gesture.NoActionOutcome
import gesture.PointerSample
import gesture.TapOutcome
import media.KeyRing

suspend fun AwaitPointerEventScope.tapGestureHandler(
    onEvent: (GestureState) -> Unit,
    tracker: GestureRecognizer,
    onResult: (GestureEvent) -> Unit,
) {
    // Listening in the Initial pass, and accepting downs that are already consumed, lets this see
    // the press before children act on it.
    val first = awaitFirstDown(requireUnconsumed = false, pass = PointerEventPass.Initial)
    var trackedCount = 1
    var x = first.position.x
    var y = first.position.y
    val timeMs = SystemClock.uptimeMillis()
    // Each gesture gets a new buffer seeded with the down sample, replacing the recognizer's
    // previous path.
    val buffer = KeyRing(4, false)
    buffer.append(PointerSample(x, y, timeMs, trackedCount))
    tracker.path = buffer
    // Clearing the action and arm flags before the first `onEvent` keeps a previous gesture's
    // result from leaking in.
    tracker.currentAction = null
    tracker.armed = false
    tracker.armTime = -1L
    tracker.pastThreshold = false
    tracker.state = GestureState(GesturePhase.TRACKING, null, null)
    onEvent(tracker.state)
    var event = awaitPointerEvent(pass = PointerEventPass.Initial)
    while (true) {
        val active = event.changes.filter { it.pressed }
        // The loop ends once no pointer is pressed; `x` and `y` then keep the last centroid.
        if (active.isEmpty()) break
        // Follow the centroid of all pressed pointers.
        x = 0f
        y = 0f
        trackedCount = active.size
        var index = 0
        val size = active.size
        while (index < size) {
            val avg = active.get(index).position
            x += avg.x
            y += avg.y
            index++
        }
        // Example: pointers at (100, 200) and (300, 400) give a centroid of (200, 300).
        x /= active.size.toFloat()
        y /= active.size.toFloat()
        val update = tracker.update(
            PointerSample(x, y, SystemClock.uptimeMillis(), active.size)
        )
        onEvent(update)
        // Once the recognizer reports an intent, every change is consumed so later passes do not
        // also act on it.
        if (update.intent != null) {
            event.changes.forEach(PointerInputChange::consume)
        }
        event = awaitPointerEvent(PointerEventPass.Initial)
    }

    val finalSample =
        PointerSample(x, y, SystemClock.uptimeMillis(), trackedCount)
    // The last position is fed once more unless the recognizer is idle. Its returned state is not
    // reported.
    if (tracker.state.phase != GesturePhase.IDLE) {
        tracker.update(finalSample)
    }
    // Checks run in order. Never past the threshold gives a tap. Past the threshold but never
    // armed gives no action. Armed with an action other than CANCEL commits that action.
    val outcome = when {
        !tracker.pastThreshold -> TapOutcome
        !tracker.armed -> NoActionOutcome
        tracker.currentAction != null && tracker.currentAction != ChatAction.CANCEL -> {
            Commit(tracker.currentAction!!)
        }
        else -> NoActionOutcome
    }
    // The recognizer is reset before `onResult` runs, and the idle state is reported after it.
    tracker.currentAction = null
    tracker.armed = false
    tracker.armTime = -1L
    tracker.state = GestureState(GesturePhase.IDLE, null, null)
    onResult(outcome)
    onEvent(tracker.state)
}
