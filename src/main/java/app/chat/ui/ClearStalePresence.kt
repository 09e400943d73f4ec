package app.chat.ui

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Clear presence if it was not replaced by a newer update. */
class ClearStalePresence(
    val ts: Long,
    val owner: AppDependencies,
    val pkg: String,
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        owner.presenceLock.d()
        try {
            // Stops here if the coroutine was cancelled while waiting for the lock.
            coroutineContext.ensureActive()
            // Clears only when no newer generation started, the account is unchanged, a non-blank
            // token exists and no presence is set.
            if (ts == owner.presenceGeneration &&
                pkg == owner.services.session().accountId() &&
                owner.services.session().token()?.isNotBlank() == true &&
                owner.currentPresence() == null
            ) {
                // A failed clear is swallowed, so the unlock below still runs.
                runCatching { owner.services.api().presenceClear() }
            }
        } finally {
            // The release sits in finally so cancellation or errors never leave the lock held.
            owner.presenceLock.f(null)
        }
    }
}
