/*
 * Gives Compose a disposable effect result whose dispose() either deletes a file or, under the
 * registry lock, lowers a shared per-id use count.
 */
package app.ui.compose

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.model.IdRefCounter as UsageRegistry
import java.io.File

// Kinds 0 to 2 delete the file at [id]; any other kind releases one use of [id].
class CleanupHandle private constructor(
    private val id: String?,
    private val kind: Int,
) : DisposableEffectResult {
    constructor(id: String?, scope: DisposableEffectScope, kind: Int) : this(id, kind)

    /**
     * The single-id form uses kind 3, so disposal takes the release path.
     */
    constructor(id: String) : this(id, 3)

    override fun dispose() {
        when (kind) {
            0, 1, 2 -> {
                val arg = id
                if (arg != null) {
                    runCatching { File(arg).delete() }
                }
            }
            else -> {
                val key = id!!
                synchronized(UsageRegistry.lock) {
                    val counts = UsageRegistry.counts
                    val existing = counts[key]
                    val next = (existing ?: 0) - 1
                    // The count drops by one, and a result of zero or less removes the key, so an
                    // absent key (0 - 1 = -1) stays absent.
                    if (next > 0) counts[key] = next else counts.remove(key)
                }
            }
        }
    }
}
