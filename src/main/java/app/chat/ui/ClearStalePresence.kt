package app.chat.ui

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

/** Clear presence if it was not replaced by a newer update. */
class ClearStalePresence(
    val ts: Long,
    val owner: AppDependencies,
    val pkg: String?,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        owner.store.lock(null)
        try {
            // Stops here if the coroutine was cancelled while waiting for the lock.
            coroutineContext.ensureActive()
            // Clears only when no newer generation started, the account is unchanged, a non-blank
            // token exists and no presence is set.
            if (ts == owner.generation &&
                pkg == owner.app.serverStore.getPublicKey() &&
                owner.app.serverStore.getAccessToken()?.isNotBlank() == true &&
                owner.buildPayload() == null
            ) {
                // A failed clear is swallowed, so the unlock below still runs.
                runCatching { owner.app.garrotecApi.presenceClear() }
            }
        } finally {
            // The release sits in finally so cancellation or errors never leave the lock held.
            owner.store.unlock(null)
        }
    }
}
