/*
 * Suspended per-frame loop that eases a TypingSpeedTracker's speed toward a target and lets it die
 * out after typing stops. It runs only while there is speed left, history left, or a keystroke
 * within the last 1700 ms. On each frame it prunes old timestamps, picks count/70 (capped at 1) or
 * 0 when idle as the target, and moves speed part of the way toward it.
 */
package keyboard.ui

import androidx.compose.runtime.withFrameNanos
import app.ui.arrowhint.BackgroundEffect
import kotlinx.coroutines.CoroutineScope

class FlowDecayAnimation(
    private val flow: TypingSpeedTracker,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val t0 = System.currentTimeMillis()
        if (flow.speedState.floatValue > 0f || flow.historyState.isNotEmpty() ||
            t0 - flow.timeState.longValue < 1700L) {
            withFrameNanos { }
            // Покадрово подтягивает скорость к цели и гасит её после паузы в наборе.
            while (true) {
                val now = System.currentTimeMillis()
                flow.startState.longValue = now
                flow.pruneTimestamps(now)
                // Idle starts at 1600 ms, 100 ms before the 1700 ms live window closes, so speed
                // is already falling while the loop is still running.
                val idle = now - flow.timeState.longValue > 1600L
                if (idle && flow.timestamps.isEmpty()) flow.countState.intValue = 0
                val rawTarget = if (idle) 0f
                else (flow.countState.intValue / 70f).coerceIn(0f, 1f)
                // Speed rises by 10% of the gap per frame and falls by 3.5%. Example: speed 0.5
                // with target 0 becomes 0.5 - 0.5 × 0.035 = 0.4825.
                val rate = if (rawTarget > flow.speedState.floatValue) 0.10f else 0.035f
                flow.speedState.floatValue +=
                    (rawTarget - flow.speedState.floatValue) * rate
                // The proportional step never reaches zero on its own, so tiny values are snapped
                // to 0 to let the exit check below end the loop.
                if (flow.speedState.floatValue < 0.002f) flow.speedState.floatValue = 0f
                if (flow.historyState.isNotEmpty()) {
                    flow.historyState.removeAll { BackgroundEffect(now, 2)(it) as Boolean }
                }
                val more = System.currentTimeMillis()
                val stillAlive = flow.speedState.floatValue > 0f || flow.historyState.isNotEmpty() ||
                    more - flow.timeState.longValue < 1700L
                if (!stillAlive) break
                withFrameNanos { }
            }
        }
    }
}
