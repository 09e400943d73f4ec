/*
 * Turns an index or error into a per-row callback result. The kind fixed at construction picks the
 * branch on every call, so one class serves many call sites. Kinds 0 to 20 read the element at the
 * given index from the held collection. Odd kinds from 1 to 19 return the target's result for that
 * element, and even kinds up to 20 return null. Kind 21 and every other value treat the argument
 * as a Throwable, release a resource and return Unit.
 */
package app.ui.compose

import androidx.compose.runtime.snapshots.SnapshotStateList
import app.ui.compose.NullResultLambda
import app.ui.compose.ItemKeyLambda as SwitchLambda
import app.ui.compose.UiCallbacks
import kotlin.jvm.functions.Function1
import android.os.Handler
import kotlinx.coroutines.sync.Mutex

/**
 * target and source are untyped, and each branch casts them to the shape it expects. A mismatch
 * between kind and the objects supplied surfaces as a ClassCastException only when invoke runs.
 */
class ListItemInvoker(
    private val kind: Int,
    private val target: Any,
    private val source: Any
) : Function1<Any?, Any?> {
    /**
     * For kinds 0 to 20, v must be a Number. It is truncated with toInt, so 2.9 selects index 2.
     * An index outside the collection throws IndexOutOfBoundsException rather than returning null.
     */
    override fun invoke(v: Any?): Any? {
        when (kind) {
            0 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            // Example: kind 1 with a snapshot list [a, b, c] and v = 1 reads b and returns
            // whatever UiCallbacks.invoke(b) yields.
            1 -> {
                val idx = (v as Number).toInt()
                val item = (source as SnapshotStateList<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            2 -> {
                val idx = (v as Number).toInt()
                val item = (source as SnapshotStateList<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            3 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            4 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            5 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            6 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            7 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            8 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            9 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            10 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            11 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            12 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            13 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            14 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            15 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            16 -> {
                val idx = (v as Number).toInt()
                val item = (source as ArrayList<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            17 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                return (target as UiCallbacks).invoke(item)
            }
            18 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            19 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                // Kind 19 is the only branch that passes the element to the ItemKeyLambda target,
                // imported under the SwitchLambda alias, instead of to UiCallbacks.
                return (target as SwitchLambda).invoke(item)
            }
            20 -> {
                val idx = (v as Number).toInt()
                val item = (source as List<*>)[idx]
                (target as NullResultLambda)
                return null
            }
            21 -> {
                // Only the type of the Throwable is checked, and a non-Throwable argument still
                // throws ClassCastException. The runnable is then removed from the handler's
                // queue.
                val e = v as Throwable
                (target as Handler).removeCallbacks(source as Runnable)
                return Unit
            }
            else -> {
                // Any kind not matched above, including negatives, lands here and unlocks the
                // Mutex with source as the owner. kotlinx throws IllegalStateException if the
                // mutex is not locked or is held by a different owner.
                val e = v as Throwable
                (target as Mutex).unlock(source)
                return Unit
            }
        }
    }
}
