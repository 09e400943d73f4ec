/*
 * Collects AutoCloseable resources under a lock in an insertion-ordered set. Once the volatile
 * closed flag is set, any resource added is closed at once instead of being kept.
 */
package app.scope

import java.util.LinkedHashMap
import java.util.LinkedHashSet

class CloseableRegistry {
    @Volatile
    var closed = false
    val lock = Any()
    val closeableMap = LinkedHashMap<String, AutoCloseable>()
    val closeables = LinkedHashSet<AutoCloseable>()

    fun addCloseable(closeable: AutoCloseable) {
        // после закрытия новые ресурсы закрываются сразу
        if (closed) {
            closeQuietly(closeable)
            return
        }

        synchronized(lock) {
            closeables += closeable
        }
    }

    companion object {

        /**
         * A null argument does nothing; any Exception thrown by close is rethrown wrapped in a
         * RuntimeException.
         */
        fun closeQuietly(closeable: AutoCloseable?) {
            try {
                closeable?.close()
            } catch (exception: Exception) {
                throw RuntimeException(exception)
            }
        }
    }
}
