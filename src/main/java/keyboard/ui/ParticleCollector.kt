/*
 * Spawns spark particles above keys newly added to each emitted set of touched key indices. The
 * previous set lives in a Ref shared with snapshotCollector, so each emission is compared with the
 * one before it.
 */
package keyboard.ui

import androidx.compose.ui.geometry.Offset
import keyboard.KeyBox
import kotlinx.coroutines.flow.FlowCollector
import kotlin.jvm.internal.Ref
import kotlin.math.PI

internal class ParticleCollector(
    private val previous: Ref.ObjectRef<Set<Int>>,
    private val viewModel: KeyboardController,
    private val boxes: List<KeyBox>,
    private val tracker: TypingSpeedTracker
) : FlowCollector<Set<Int>> {
    override suspend fun emit(value: Set<Int>) {
        val newKeys = value - previous.element
        previous.element = value
        // No sparks appear while more than one key is held.
        if (newKeys.isEmpty() || viewModel.heldKeys.size > 1) return
        val now = System.currentTimeMillis()
        for (idx in newKeys) {
            val box = boxes.getOrNull(idx) ?: continue
            // A speed of 0.5 gives 3 + 3 = 6 particles.
            val count = 3 + (tracker.speedState.floatValue * 6).toInt()
            val center = Offset(box.centerX(), box.top + (box.bottom - box.top) * 0.35f)
            // Angles centre on straight up (-π/2), spread over ±1.2 rad with ±0.25 rad of random
            // jitter.
            repeat(count) { i ->
                val jitter = (-PI.toFloat() / 2f) + (i.toFloat() / count - 0.5f) * 2.4f + (Math.random().toFloat() - 0.5f) * 0.5f
                val speed = (tracker.speedState.floatValue + 0.6f) * (Math.random().toFloat() * 90f) + 70f
                val radius = 1.6f + (tracker.speedState.floatValue * 2f + 1.6f) * Math.random().toFloat()
                tracker.historyState.add(Particle(center, jitter, speed, now, radius, Math.random().toFloat()))
            }
            // Keeps only the newest 90 particles.
            if (tracker.historyState.size > 90) tracker.historyState.removeRange(0, tracker.historyState.size - 90)
            tracker.streakState.intValue++
        }
    }
}
