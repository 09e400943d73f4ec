/*
 * Calls action every 15 seconds, starting after the first wait, and stops only when its coroutine
 * is cancelled.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

class PeriodicTask(
    val action: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            delay(15_000)
            action()
        }
    }
}
