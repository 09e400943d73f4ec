/*
 * Applies a timer's effects to a StateStore once per interval, optionally gated by a condition,
 * until a run limit is reached.
 */
package pelvivel

import kotlinx.coroutines.delay
import pelvivel.Timer as TimerEffect

internal suspend fun pollEffectLoop(timer: TimerEffect, store: StateStore, extra: Map<String, Any?>) {
    // Seconds become milliseconds, floored at 200; e.g. every 0.05 gives 200.
    val every = (timer.every * 1_000).toLong().coerceAtLeast(200L)
    val maxRuns = if (timer.limit > 0) timer.limit else 100_000
    var runs = 0
    suspend fun onePoll() {
        // Polls where the condition is false do not count toward the limit.
        if (timer.whileExpr.isNotBlank()) {
            if (ExpressionEngine.isConditionTrue(timer.whileExpr, store.values + extra)) {
                store.applyEffects(timer.effects, extra)
                runs++
            }
        } else {
            store.applyEffects(timer.effects, extra)
            runs++
        }
    }
    if (runs >= maxRuns) return
    delay(every)
    while (true) {
        onePoll()
        if (runs >= maxRuns) break
        delay(every)
    }
}
