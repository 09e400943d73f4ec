/*
 * Supplies small bodies for UI slots, chosen by an integer branch when the object is invoked. Many
 * branches are no-ops returning Unit or null. Others create fresh Compose state holders or empty
 * maps, return fixed values, or close the current dialog. One branch builds a 24-unit vector icon
 * from three paths. The remaining branches request cancellation of a transfer awaiting
 * confirmation or update the shared sync status.
 */
package app.ui

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.graphics.StrokeJoin
import androidx.compose.ui.graphics.vector.DefaultFillType
import androidx.compose.ui.graphics.vector.DefaultStrokeLineCap
import androidx.compose.ui.graphics.vector.DefaultStrokeLineJoin
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.graphics.vector.PathBuilder
import androidx.compose.ui.unit.dp
import app.ui.compose.Dimens
import app.components.SelectionMode
import app.dialogs.DialogHost
import app.ui.arrowhint.ArrowScale as IconScale
import app.locals.ValueMap
import app.sync.SyncStatus
import app.transfer.TransferPhase
import app.transfer.TransferSession
import app.transfer.TransferTask
import kotlinx.coroutines.launch

/**
 * Small factory and callback bodies selected by [branch].
 */
class AppPermissionsAction(val branch: Int) : () -> Any? {
    override fun invoke(): Any? {
        // Any branch above 28 falls through to the else case.
        return when (branch) {
            0 -> Unit
            1 -> Unit
            // Each call creates a new state object; nothing is cached between invocations.
            2 -> mutableStateOf(false)
            3 -> ValueMap(emptyMap())
            4 -> emptyMap<Any?, Any?>()
            5 -> null
            6 -> mutableStateOf("")
            7 -> mutableStateOf(false)
            8 -> {
                // Branches 8 and 9 both close the current dialog by clearing the shared host
                // value.
                DialogHost.current.value = null
                Unit
            }
            9 -> {
                DialogHost.current.value = null
                Unit
            }
            10 -> SelectionMode.NONE
            11 -> Dimens.paddingHorizontal to Dimens.paddingVertical
            12 -> null
            13 -> mutableStateOf(false)
            14 -> null
            15 -> {
                // The viewport is 24 by 24 at 24dp, so one viewport unit equals 1dp. IconScale
                // maps each source coordinate into the viewport.
                val builder = ImageVector.Builder("GarrotecSend", 24.dp, 24.dp, 24.0f, 24.0f)
                val color = SolidColor(Color.White)
                val roundCap = StrokeCap.Round
                val roundJoin = StrokeJoin.Round
                val fillType = DefaultFillType
                val tail = PathBuilder()
                val tailX = IconScale.x(40.6f)
                tail.moveTo(tailX, IconScale.y(42.0f))
                val tailBottom = IconScale.y(69.2f)
                tail.lineTo(tailX, tailBottom)
                val tailEndX = IconScale.x(60.8f)
                tail.lineTo(tailEndX, tailBottom)
                // The tail is a stroked, unfilled polyline (no fill brush) at alpha 0.38, stroke
                // width about 3.03, with round caps and joins.
                builder.addPath(
                    tail.nodes, fillType, "", null, 1.0f, color, 0.38f, 3.0333335f,
                    roundCap, roundJoin, 4.0f
                )
                val color1 = SolidColor(Color.White)
                val roundCap1 = StrokeCap.Round
                val lineJoin = DefaultStrokeLineJoin
                val fillType1 = DefaultFillType
                val shaft = PathBuilder()
                shaft.moveTo(IconScale.x(43.0f), IconScale.y(66.0f))
                shaft.lineTo(IconScale.x(64.5f), IconScale.y(44.5f))
                // The shaft is a single stroked segment at full alpha, stroke width about 2.33,
                // round cap, default join.
                builder.addPath(
                    shaft.nodes, fillType1, "", null, 1.0f, color1, 1.0f, 2.3333335f,
                    roundCap1, lineJoin, 4.0f
                )
                val color2 = SolidColor(Color.White)
                val lineCap = DefaultStrokeLineCap
                val lineJoin1 = DefaultStrokeLineJoin
                val fillType2 = DefaultFillType
                val head = PathBuilder()
                head.moveTo(IconScale.x(70.5f), IconScale.y(38.5f))
                head.lineTo(IconScale.x(68.2f), IconScale.y(48.2f))
                // The third vertex reuses tailEndX, so the head shares its x coordinate with the
                // end of the tail.
                head.lineTo(tailEndX, IconScale.y(40.8f))
                head.close()
                // The head is filled white with no stroke brush and stroke width 0.
                builder.addPath(
                    head.nodes, fillType2, "", color2, 1.0f, null, 1.0f, 0.0f,
                    lineCap, lineJoin1, 4.0f
                )
                builder.build()
            }
            16 -> null
            17 -> Unit
            18 -> Unit
            19 -> Unit
            20 -> Unit
            21 -> Unit
            22 -> false
            23 -> Unit
            24 -> Unit
            25 -> {
                // Acts only while the transfer is in the CONFIRMING phase. In any other phase, it
                // does nothing.
                if (TransferSession.state.value.phase == TransferPhase.CONFIRMING) {
                    // The cancel flag is set before the locked state update.
                    TransferSession.cancelRequested = true
                    // The copy runs under the session lock, so it replaces the state value without
                    // losing a concurrent change made under the same lock.
                    synchronized(TransferSession.lock) {
                        val state = TransferSession.state
                        val current = state.value
                        state.value = current.copy(cancelling = true)
                    }
                    // The follow-up transfer task is launched on the session scope, not on the
                    // caller's scope.
                    TransferSession.scope.launch(block = TransferTask(2, null))
                }
                Unit
            }
            26 -> {
                // Clears only the message text, without calling update.
                SyncStatus.message.value = ""
                Unit
            }
            27 -> Unit
            28 -> {
                // Resets the status to an empty message with the flag false. The else branch sets
                // a fixed message with the flag true.
                SyncStatus.update("", false)
                Unit
            }
            else -> {
                SyncStatus.update(
                    "\u0432\u043a\u043b\u044e\u0447\u0451\u043d \u043d\u0430 \u0442\u0435\u043b\u0435\u0444\u043e\u043d\u0435",
                    true
                )
                Unit
            }
        }
    }
}
