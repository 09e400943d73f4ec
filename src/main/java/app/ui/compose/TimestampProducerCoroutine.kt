package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

/**
 * Каждые 30 секунд записывает в состояние текущее время в секундах.
 */
class TimestampProducerCoroutine(
    private val scope: ProduceStateScope<Double>,
) {
    /**
     * Never returns; it stops only when the producing coroutine is cancelled. The first value is
     * written after 30 seconds, so the initial produceState value shows until then.
     */
    suspend fun run() {
        while (true) {
            delay(30_000L)
            // Seconds as a Double with a fractional part, e.g. 1700000000123 ms becomes
            // 1700000000.123.
            scope.value = System.currentTimeMillis() / 1000.0
        }
    }
}
