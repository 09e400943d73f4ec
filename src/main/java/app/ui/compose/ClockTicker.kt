package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

// Publishes the current Unix time in seconds every 15 seconds until cancelled
fun clockTicker(timeState: MutableState<Long>): suspend CoroutineScope.() -> Unit = {
    while (true) {
        // Integer division drops the milliseconds, so the value only changes once per second at
        // most.
        val secs = System.currentTimeMillis() / 1000
        timeState.value = secs
        // 15 s between writes means the shown time can lag by up to 15 s; delay is the
        // cancellation point that ends the loop.
        delay(15_000L)
    }
}
