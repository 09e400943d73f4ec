package app.chat.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Fetch and apply the latest presence on the IO dispatcher, ignoring failures. */
class UpdatePresence(
    val owner: AppDependencies,
    val handle: String,
    val ts: Long,
    val pkg: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The fetch runs on the IO dispatcher, and any exception from it, including a failed
        // request, is discarded.
        runCatching { withContext(Dispatchers.IO) { FetchPresence(owner, handle, ts, pkg)(this) } }
    }
}
