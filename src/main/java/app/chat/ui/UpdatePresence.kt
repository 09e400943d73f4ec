package app.chat.ui

import r4.CoroutineScope
import r4.Dispatchers
import r4.H_2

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
        runCatching { H_2.p(Dispatchers.IO) { FetchPresence(owner, handle, ts, pkg)(this) } }
    }
}
