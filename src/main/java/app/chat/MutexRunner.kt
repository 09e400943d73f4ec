package app.chat

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.Dispatchers

class MutexRunner {

    private val dispatcher = Dispatchers.Default

    private val mutex = Mutex()

    /**
     * Runs [block] on the dispatcher while holding the mutex, so calls never overlap,
     * and returns the block's result.
     */
    suspend fun <T> runLocked(block: () -> T): T {
        // Lock is taken before switching dispatcher; Mutex is not reentrant, so a block calling
        // runLocked again suspends forever.
        return mutex.withLock {
            // Lock stays held until block returns.
            withContext(dispatcher) {
                block()
            }
        }
    }
}
