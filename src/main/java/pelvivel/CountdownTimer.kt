/*
 * Sets nowMillis on each whole second after startTime until countdown.seconds have passed. It then
 * applies countdown.onEnd once, guarded by finished.
 */
package pelvivel

import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

suspend fun CoroutineScope.CountdownTimer(
    countdown: Countdown,
    startTime: Long,
    eventSink: StateStore,
    nowMillis: MutableLongState,
    finished: MutableState<Boolean>,
) {
    while (true) {
        nowMillis.longValue = System.currentTimeMillis()
        // Integer division rounds down, so 2999 ms counts as 2 s. Zero or negative seconds exit on
        // the first pass.
        val elapsed = (nowMillis.longValue - startTime) / 1000L
        if (countdown.seconds - elapsed <= 0) break

        // Wait until the next whole second since the start
        val nextTickMillis = 1000L - ((nowMillis.longValue - startTime) % 1000L)
        // Example: 2300 ms elapsed gives a 700 ms wait.
        delay(nextTickMillis)
    }
    // If finished is already true, onEnd is not applied again.
    if (!finished.value) {
        finished.value = true
        eventSink.applyEffects(countdown.onEnd, emptyMap())
    }
}
