package app.chat.ui

import kotlinx.coroutines.delay
import kotlinx.coroutines.sync.withLock

class PollingTask(
    private val initialDelay: Long,
    private val pollable: ApprovalRequest,
    private val target: String
) {
    suspend fun run() {
        if (initialDelay > 0) {
            delay(initialDelay)
        }
        val poller = pollable
        poller.mutex.withLock {
            // Skips polling when the target already equals the pending key.
            if (target == poller.pendingKey) {
                return@withLock
            }
            // Up to three tries while the key stays current, pausing longer after each failure.
            for (index in 0 until 3) {
                if (target != poller.currentKey()) break

                if (pollable.poll(target)) {
                    break
                }

                // Waits 5s, 10s, then 15s after failed tries; the pause after the third failure
                // runs even though no retry follows, and the mutex stays held throughout.
                delay(5000L * (index + 1))
            }
        }
    }
}
