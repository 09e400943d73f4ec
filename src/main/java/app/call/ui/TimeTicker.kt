/*
 * Sets the produced state to the current time in milliseconds every second until cancelled.
 */
package app.call.ui

import androidx.compose.runtime.ProduceStateScope
import kotlinx.coroutines.delay

suspend fun ProduceStateScope<Long>.TimeTicker() {
    while (true) {
        value = System.currentTimeMillis()
        delay(1000)
    }
}
