/*
 * Fetches one handle's presence and applies it, discarding results made stale by a newer
 * generation or a changed public key. A blank blob removes the handle from presenceByHandle and
 * clears its contact state's apps. Any other blob goes to applyRemoteUpdate as a PresenceUpdate.
 * Both maps change through compare-and-set retry loops.
 */
package app.chat.ui

import su.garrotec.network2.PresenceUpdate
import kotlinx.coroutines.CoroutineScope

/** Fetch latest presence from backend and update state. */
class FetchPresence(
    val owner: AppDependencies,
    val handle: String,
    val ts: Long,
    val pkg: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val response = owner.app.garrotecApi.presenceGet(handle)
        // The check runs after the network call, so a generation or key change during the request
        // drops the response.
        if (ts != owner.generation || pkg != owner.app.serverStore.getPublicKey()) return
        if (!response.optBoolean("success")) return
        val blob = response.optString("blob").orEmpty()
        if (blob.isBlank()) {
            while (true) {
                val presences = owner.presenceByHandle
                val oldValue = presences.value
                // Retries when another writer changed the map between the read and the swap.
                if (presences.compareAndSet(oldValue, oldValue - handle)) break
            }
            while (true) {
                val states = owner.contactStates
                val oldValue = states.value
                var newValue = oldValue
                val existing = oldValue[handle]
                if (existing != null) {
                    newValue = oldValue + (handle to existing.copy(apps = emptyList()))
                }
                if (states.compareAndSet(oldValue, newValue)) break
            }
            return
        }
        owner.applyRemoteUpdate(PresenceUpdate(
            from = handle,
            blob = blob,
            ts = response.optDouble("ts", 0.0),
        ))
    }
}
