package keyboard.ui

import kotlinx.coroutines.delay

// Runs the action after an initial delay, then repeats it until cancelled.
class DelayedRepeatAction(private val action: () -> Unit) {
    /**
     * First repeat comes 380 ms after start, then one every 55 ms; only cancellation ends it.
     */
    suspend fun run() { delay(380); while (true) { action(); delay(55) } }
}
