package app.ui

import app.attachment.ApprovalFlow
import kotlinx.coroutines.CoroutineScope
import su.garrotec.network.GarrotecAPI

class ApprovalsFetcher(
    val api: GarrotecAPI
) {
    /**
     * Returns the pending approval requests, or an empty list on error.
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun fetch(scope: CoroutineScope): List<Any?> {
        return runCatching {
            ApprovalFlow.loadPendingRequests(api)
        }.getOrDefault(emptyList())
    }
}
