package app.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

/**
 * Refreshes the pending updates list every 5 seconds, loading it off the main thread.
 */
suspend fun CoroutineScope.pollUpdates(
    api: GarrotecAPI,
    pendingState: MutableState<List<Any?>>
): Unit {
    // Loops until the calling coroutine is cancelled; cancellation surfaces at the withContext or
    // delay suspension points.
    while (true) {
        val list = withContext(Dispatchers.IO) { ApprovalsFetcher(api).fetch(this) }
        pendingState.value = list
        // The interval starts after each load finishes, so slow loads stretch the cycle.
        delay(5000L)
    }
}
