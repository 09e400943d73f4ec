/*
 * Acts as one two-argument callback whose meaning is picked by kind. Kind 0 tracks a pointer drag
 * and forwards the canvas drag action. Kinds 1, 2 and any other value take a result and an error
 * and reset Compose states held in the five untyped slots. What each slot holds depends on kind,
 * so each branch casts them to the types it expects, and a mismatched slot fails with a cast
 * exception.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package pelvivel

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import su.garrotec.viewmodel.ChannelRoomMessage

internal class ActionResultHandler(private val first: Any?, private val second: Any?, private val third: Any?, private val fourth: Any?, private val fifth: Any?, private val kind: Int) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val change = p1 as androidx.compose.ui.input.pointer.PointerInputChange
                val dragAmount = p2 as Offset
                change.consume()
                val first = this.first as kotlin.jvm.internal.Ref.LongRef
                // The LongRef holds an Offset packed with x's float bits in the high 32 bits and
                // y's in the low 32; e.g. (10, 20) plus a drag of (5, -3) is stored as (15, 17).
                first.element = (Offset(Float.fromBits((first.element shr 32).toInt()), Float.fromBits((first.element and 0xffffffffL).toInt())) + dragAmount).packedValue
                val second = this.second as CanvasState
                // With no drag action configured, only the stored position moves.
                val drag = second.drag ?: return
                val third = this.third as (PelviVelAction) -> Unit
                val fourth = this.fourth as androidx.compose.ui.input.pointer.PointerInputScope
                val fifth = this.fifth as Map<String, Any?>
                third(
                    withTapCoordinates(
                        drag,
                        second,
                        fifth,
                        first.element,
                        fourth.size.width.toFloat(),
                    )
                )
            }
            1 -> {
                val success = p1 as Boolean
                p2 as String
                (third as MutableState<Any?>).value = false
                // The busy flag in third is cleared first, whatever the outcome.
                if (success) {
                    val fourth = this.fourth as MutableState<Any?>
                    // The input is emptied only if its trimmed text still equals first; e.g. "hi "
                    // matches "hi".
                    if ((fourth.value as String).trim() == first) fourth.value = ""
                    val fifth = this.fifth as MutableState<Any?>
                    // The selected message in fifth is cleared only when its messageId matches
                    // second's; two null ids also match.
                    val first = fifth.value as ChannelRoomMessage?
                    val second = second as ChannelRoomMessage?
                    if (first?.messageId == second?.messageId) fifth.value = null
                }
            }
            2 -> {
                val success = p1 as Boolean
                val err = p2 as String?
                (first as MutableState<Any?>).value = false
                // On success three states are reset to false, empty text and null; on failure only
                // the error state is set, with a fixed fallback when err is null.
                if (success) {
                    (second as MutableState<Any?>).value = false
                    (third as MutableState<Any?>).value = ""
                    (fourth as MutableState<Any?>).value = null
                } else {
                    (fifth as MutableState<Any?>).value = err ?: "Не удалось войти"
                }
            }
            else -> {
                val newSessions = p1 as List<*>?
                val err = p2 as String?
                (second as MutableState<Any?>).value = false
                (third as MutableState<Any?>).value = false
                // A non-null list is stored and then the first callback runs; a null list keeps
                // the old list and shows err or a fixed fallback.
                if (newSessions != null) { (fourth as MutableState<Any?>).value = newSessions; (first as () -> Unit).invoke() } else { (fifth as MutableState<Any?>).value = err ?: "Не удалось создать коды" }
            }
        }
    }
}
