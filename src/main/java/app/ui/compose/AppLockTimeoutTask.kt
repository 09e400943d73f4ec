/*
 * Runs app-lock tasks as plain functions: each task holds its inputs as data-class fields and acts
 * when invoked. One saves a chosen lock timeout to private preferences and copies it into Compose
 * state. The other reads an incoming file and reserves its size against a byte quota kept in the
 * session's labels map.
 */
package app.ui.compose

import android.content.Context
import android.os.ParcelFileDescriptor
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import lios.AppSession

internal sealed interface AppLockTimeoutTask : () -> Any? {
    data class SetTimeout(
        val context: android.content.Context,
        val timeout: Long,
        val state: MutableLongState,
        val visible: MutableState<Boolean>
    ) : AppLockTimeoutTask {
        override fun invoke(): Unit {
            // Any value outside these four throws IllegalArgumentException before anything is
            // stored or changed.
            require(timeout in setOf(0L, 30_000L, 60_000L, 300_000L)) { "Unsupported app lock timeout" }
            context.applicationContext.getSharedPreferences("garrotec_app_lock", Context.MODE_PRIVATE)
                .edit()
                .putLong("timeout_ms", timeout)
                .apply()
            state.longValue = timeout
            visible.value = false
        }
    }
    data class QuarantineFile(
        val session: AppSession,
        val input: ParcelFileDescriptor,
        val uuid: String,
        val maximumQuarantineBytes: Long
    ) : AppLockTimeoutTask {
        override fun invoke(): ByteArray? {
            val source = runCatching { ParcelFileDescriptor.AutoCloseInputStream(input).use { it.readBytes() } }.getOrNull()
            // The quota check and the reservation happen under one lock so concurrent files cannot exceed the limit.
            return synchronized(session.labels) {
                // Every Long value counts as bytes, and any non-Long value counts as zero.
                val existingBytes = session.labels.values.fold(0L) { total: Long, v: Any? -> total + ((v as? Long) ?: 0L) }
                val replacedBytes: Long = (session.labels[uuid] as? Long) ?: 0L
                val addedBytes = source?.size?.toLong() ?: 0L
                // Example: 900 existing, 100 replaced and 250 added gives 1050, so with a limit of
                // 1000 the file is refused and its old reservation stays.
                val resultingBytes = existingBytes - replacedBytes + addedBytes
                if (source == null || resultingBytes > maximumQuarantineBytes) null else {
                    session.labels[uuid] = addedBytes
                    source
                }
            }
        }
    }
}
