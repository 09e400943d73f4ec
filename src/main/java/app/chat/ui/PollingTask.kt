package app.chat.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

/**
 * Runs as a suspend function taking a scope; the scope is ignored and all work goes through run.
 */
class PollingTask(
    private val initialDelay: Long,
    private val pollable: AppDependencies,
    private val target: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = run()

    suspend fun run() {
        if (initialDelay > 0) {
            delay(initialDelay)
        }
        val poller = pollable
        // The lock is held through the retries and their delays, so other holders of store wait
        // until this task finishes.
        poller.store.withLock {
            if (target == poller.sentPayload) {
                return@withLock
            }
            // Up to three tries while the key stays current, pausing longer after each failure.
            for (index in 0 until 3) {
                // Gives up once buildPayload no longer equals target.
                if (target != poller.buildPayload()) break

                if (pollable.publishPresence(target)) {
                    break
                }

                // Waits 5 s, 10 s, then 15 s; the last wait still runs after the third failed try.
                delay(5000L * (index + 1))
            }
        }
    }
}
