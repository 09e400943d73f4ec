package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

// Publishes the current time in seconds once a minute, starting after the first minute
class TimeTicker : suspend (ProduceStateScope<Double>) -> Unit {
    override suspend fun invoke(scope: ProduceStateScope<Double>) {
        // Runs until the producing scope is cancelled.
        while (true) {
            delay(60_000)
            // Fractional seconds, e.g. 90500 ms gives 90.5.
            scope.value = System.currentTimeMillis() / 1000.0
        }
    }
}
