/*
 * Two invokable dispatchers pick their behaviour from an integer branch fixed at construction.
 * CallbackDispatcher2 mutates a shared MutableState: it applies clamped or unclamped drag deltas,
 * or clears a flag. CallbackDispatcher reinterprets its untyped target per branch as one of these:
 * an offset callback, a snapshot list of positions, an optional string-pair callback, a
 * SharedPreferences store or a private key for decryption. Arguments are cast unchecked, so a
 * caller must pass the types its branch expects or the cast throws.
 */
package ui.chat

import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.pointer.PointerInputChange
import android.content.SharedPreferences
import android.util.Base64
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.geometry.Offset
import androidx.core.content.edit
import app.camera.usecase.ComposeUtils
import app.recovery.PrivateKeyHandle
import app.util.HybridCrypto
import kotlin.jvm.functions.Function1
import kotlin.jvm.functions.Function2

@Suppress("UNCHECKED_CAST")
class CallbackDispatcher2(val kind: Int, val state: MutableState<*>) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (this.kind) {
            // The state must hold a Number; the sum is capped at 0, so the value can only move
            // into the negative side. For example, -10 plus a drag of 4 gives -6, but -2 plus 5
            // gives 0 rather than 3.
            0 -> {
                val pointerInputChange = p1 as PointerInputChange
                val dragAmount = p2 as Float
                pointerInputChange.consume()
                (state as MutableState<Any?>).value =
                    minOf(
                        0f,
                        (state.value as Number).toFloat() + dragAmount
                    )
            }

            // Same as kind 0 but without the cap, so the value can go positive.
            1 -> {
                val pointerInputChange2 = p1 as PointerInputChange
                val dragAmount2 = p2 as Float
                val animatable = state.value as Number
                (state as MutableState<Any?>).value = animatable.toFloat() + dragAmount2
                pointerInputChange2.consume()
            }

            // Only a true flag writes false into the state; a false flag leaves it unchanged. The
            // string is cast but not otherwise used.
            2 -> {
                val inTopBand = p1 as Boolean
                p2 as String
                if (inTopBand) {
                    (state as MutableState<Any?>).value = false
                }
            }

            else -> {
                val inTopBand2 = p1 as Boolean
                p2 as String
                if (inTopBand2) {
                    (state as MutableState<Any?>).value = false
                }
            }
        }
    }
}

/**
 * The target's expected type depends on branch: 0 a one-offset callback, 1 a position list, 2 a
 * nullable two-string callback, 3 SharedPreferences, and any other value a PrivateKeyHandle.
 */
internal class CallbackDispatcher(private val target: Any?, private val branch: Int) : Function2<Any?, Any?, Any?> {
    override fun invoke(p0: Any?, p1: Any?): Any? {
        when (this.branch) {
            0 -> {
                (p0 as PointerInputChange).consume()
                // The pointer change is consumed before the offset is forwarded, so other
                // detectors do not also handle it.
                return (this.target as Function1<Offset, Unit>).invoke(p1 as Offset)
            }

            1 -> {
                (p0 as PointerInputChange).consume()
                (this.target as SnapshotStateList<Offset>).add(p0.position)
            }

            2 -> {
                (this.target as Function2<String, String, Unit>?)?.invoke(
                    p0 as String,
                    p1 as String
                )
            }

            // A null value deletes the prefixed key; otherwise the bytes are written as
            // single-line Base64. Both edits use apply-style writes (commit = false).
            3 -> {
                val key = p0 as String
                val value = p1 as ByteArray?
                val sp = this.target as SharedPreferences
                if (value == null) sp.edit(commit = false) { remove("garrotec_id:soft:" + key) }
                else {
                    sp.edit(commit = false) {
                        putString(
                            ComposeUtils.concatStrings("garrotec_id:soft:", key),
                            Base64.encodeToString(value, Base64.NO_WRAP)
                        )
                    }
                }
            }

            else -> return HybridCrypto.decrypt(this.target as PrivateKeyHandle, p0 as ByteArray, p1 as ByteArray)
        }
        // Branches 1 to 3 return Unit; branch 0 returns the callback's result and the default
        // branch returns the decryption result.
        return Unit
    }
}
