/*
 * Loops until cancelled, writing the time at each second or minute boundary; e.g. 13500 ms past a
 * minute waits 46500 ms.
 */
package pelvivel

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

internal suspend fun clockTick(useShortPeriod: Boolean, timeState: MutableLongState) {
    val period = if (useShortPeriod) 1000L else 60000L
    while (true) {
        delay(period - System.currentTimeMillis() % period)
        timeState.longValue = System.currentTimeMillis()
    }
}
