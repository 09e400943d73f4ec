package ui.chat

import android.content.SharedPreferences
import android.util.Base64
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.core.content.edit
import app.camera.usecase.ComposeUtils
import app.recovery.KeyHandle2
import app.util.HybridCrypto
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

/**
 * A single class serves as several two-argument callbacks. The branch picks the meaning of target
 * and of the arguments.
 */
internal class CallbackDispatcher(private val target: Any?, private val branch: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (this.branch) {
            // The pointer change is consumed before the offset is forwarded, so other handlers do
            // not also react to it. The callback's result is returned.
            0 -> {
                (p0 as PointerInputChange).consume()
                return (this.target as Function1<Offset, Unit>).invoke(p1 as Offset)
            }

            // The current pointer position is appended to the shared state list. p1 is not used.
            1 -> {
                (p0 as PointerInputChange).consume()
                (this.target as SnapshotStateList<Offset>).add(p0.position)
            }

            // If the target is null, nothing happens and the branch returns Unit.
            2 -> {
                (this.target as Function2<String, String, Unit>?)?.invoke(
                    p0 as String,
                    p1 as String
                )
            }

            // A null value deletes the stored entry. Any other value is stored as single-line
            // Base64 under the same prefixed key.
            3 -> {
                val key = p0 as String
                val value = p1 as ByteArray?
                val sp = this.target as SharedPreferences
                if (value == null) sp.edit(commit = false) { remove("garrotec_id:soft:" + key) }
                else {
                    // With commit = false the write is applied asynchronously, so a read made
                    // immediately afterwards through another path may not see it yet.
                    sp.edit(commit = false) {
                        putString(
                            ComposeUtils.concatStrings("garrotec_id:soft:", key),
                            Base64.encodeToString(value, Base64.NO_WRAP)
                        )
                    }
                }
            }

            else -> return HybridCrypto.decrypt(this.target as KeyHandle2, p0 as ByteArray, p1 as ByteArray)
        }
        // Only branch 0 and the decrypt branch return a real result. All others return Unit.
        return Unit
    }
}
