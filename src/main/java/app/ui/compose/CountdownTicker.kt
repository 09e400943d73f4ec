package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State
import kotlinx.coroutines.delay

/**
 * Пока isRunning == true, сбрасывает tick к нулю и увеличивает его раз в секунду.
 */
suspend fun countdownTicker(isRunning: State<Boolean>, tick: MutableIntState) {
    // When not running, tick keeps its previous value instead of being reset.
    if (!isRunning.value) return
    tick.intValue = 0
    while (isRunning.value) {
        // The first increment comes after a full second. A stop is noticed at the next loop check,
        // within a second.
        delay(1000)
        kotlinx.coroutines.coroutineScope { RecordingCounterEffect(isRunning.value, tick) }
    }
}
