/*
 * Replaces the whole pending-request list every four seconds until the enclosing coroutine is
 * cancelled, loading each snapshot on the IO dispatcher.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.attachment.PendingRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

suspend fun CoroutineScope.PollMessagesCoroutine(text: String, api: GarrotecAPI, listState: MutableState<List<PendingRequest>>) {
    // Blank text means no polling starts at all.
    if (text.isBlank()) return

    while (true) {
        if (!isActive) break

        val list = withContext(Dispatchers.IO) {
            RecoveryListLoader(api)
        }
        listState.value = list
        delay(4000)
    }
}
