/*
 * Implements many two-argument event callbacks in one class: kind picks the branch, and first and
 * second hold the values that branch captured, cast on each call. Each branch casts p1 and p2 to
 * its own types, so a handler built with one kind must only receive that kind's arguments. A
 * mismatch throws ClassCastException. Kind 3 returns whatever sendLivePacket returns, and the
 * other kinds return Unit.
 */
package ui.lios

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.input.pointer.util.VelocityTracker
import app.link.MessageForwarder
import kotlin.jvm.internal.Ref
import su.garrotec.viewmodel.GarrotecViewModel
import java.io.File
import java.util.concurrent.CountDownLatch
import java.util.concurrent.atomic.AtomicReference

class UiActionHandler(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
) : Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val firstValue = first
        val secondValue = second
        return when (kind) {
            0 -> {
                val c = p1 as PointerInputChange
                val p = p2 as Offset
                // The change is consumed so it counts as handled. The drag delta then accumulates
                // into the two FloatRefs, x into first and y into second.
                c.consume()
                (firstValue as Ref.FloatRef).element += p.x; (secondValue as Ref.FloatRef).element += p.y
                Unit
            }
            1 -> {
                // The Boolean is cast but not otherwise used, and a null message shows the default
                // text.
                p1 as Boolean
                val n = p2 as String?
                (secondValue as MutableState<Boolean>).value = false
                Toast.makeText(firstValue as Context, n ?: "Готово", Toast.LENGTH_LONG).show()
                Unit
            }
            2 -> {
                val m = (p1 as su.garrotec.viewmodel.Friend).publicKey; val k = p1.username
                (firstValue as GarrotecViewModel).openChat(m, k)
                (secondValue as MutableState<String>).value = "chat"
                Unit
            }
            3 -> {
                val m = p1 as String; val i = p2 as Int
                (firstValue as GarrotecViewModel).sendLivePacket(secondValue as String, m, i)
            }
            4 -> {
                val c = p1 as PointerInputChange; val amt = p2 as Float
                if (!(firstValue as MutableState<Boolean>).value) {
                    val state = secondValue as MutableFloatState
                    // Example: an offset of -100 plus an amount of -150 gives -250, which is
                    // clamped to -192. Any positive total clamps to 0. Nothing moves while the
                    // flag in first is true.
                    state.floatValue = (state.floatValue + amt).coerceIn(-192f, 0f)
                }
                Unit
            }
            5 -> {
                val c = p1 as Boolean; val it = p2 as List<*>
                if (c) (firstValue as Function0<*>)() else { (secondValue as MutableState<List<*>>).value = it }
                Unit
            }
            6 -> {
                val c = p1 as PointerInputChange; val amt = p2 as Float
                c.consume()
                // Example: x 150 on a 300-wide area gives 0.5. Touches left of the area give 0 and
                // touches right of it give 1. The delta is ignored.
                val frac = (c.position.x / (firstValue as PointerInputScope).size.width).coerceIn(0f, 1f)
                (secondValue as MutableState<Float>).value = frac
                Unit
            }
            7 -> {
                val event = p1 as PointerInputChange; val delta = p2 as Float
                event.consume()
                val at = event.uptimeMillis; val pos = event.position
                (firstValue as VelocityTracker).addPosition(at, pos)
                val state = secondValue as MutableFloatState
                // Subtracting makes the state move opposite to the drag delta.
                state.floatValue = state.floatValue - delta
                Unit
            }
            8 -> {
                val event = p1 as PointerInputChange; val delta = p2 as Float
                // This computes the same clamped fraction as kind 6, but passes it to the callback
                // currently held in second.
                event.consume()
                (secondValue as State<(Float) -> Unit>).value
                    .invoke((event.position.x / (firstValue as PointerInputScope).size.width).coerceIn(0f, 1f))
                Unit
            }
            9 -> {
                val m = p1 as Boolean; val k = p2 as String
                if (m && k.isNotBlank()) (firstValue as MessageForwarder).viewModel.sendDocumentToChat(k, secondValue as String)
                Unit
            }
            else -> {
                // countDown runs even when no regular file was given. A thread waiting on the
                // latch is then released with the reference left unchanged.
                val file = p1 as File?
                val name = p2 as String
                if (file != null && file.isFile) (firstValue as AtomicReference<Pair<File, String>>).set(file to name)
                (secondValue as CountDownLatch).countDown()
                Unit
            }
        }
    }
}
