/*
 * One callback serves many Compose events: kind chooses how the incoming value is cast, trimmed,
 * capped or ignored before it is written into the shared state. The argument must have the type
 * its kind casts to, or the cast throws.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.unit.IntSize
import su.garrotec.viewmodel.GarrotecBot

class StateSetterCallback(
    private val kind: Int,
    private val state: MutableState<Any?>
) : Function1<Any?, Unit> {
    override operator fun invoke(it: Any?) {
        when (kind) {
            0 -> { it as SemanticsPropertyReceiver
                // Kind 0 only reads the state, as a Boolean, to set the reaction button's
                // accessibility label.
                it.contentDescription = if (state.value as Boolean) "Скрыть реакции" else "Поставить реакцию"
            }
            1 -> state.value = (it as String).trim().take(256)
            // Only true is acted on, and it sets the state to false; false leaves the state as it
            // was.
            2 -> { if (it as Boolean) state.value = false }
            3 -> state.value = it as String
            // Appends to the current value, so the state must already hold a String.
            4 -> state.value = state.value as String + (it as String)
            5 -> state.value = it as String
            // The Int payload is ignored; each call just sets the state to false.
            6 -> { it as Int; state.value = false }
            7 -> state.value = (it as IntSize).width
            8 -> state.value = it as String
            9 -> state.value = (it as String).trim().take(256)
            // A 20-character input keeps its first 12.
            10 -> state.value = (it as String).take(12)
            11 -> state.value = (it as String).take(120)
            12 -> state.value = it as Boolean
            13 -> state.value = it as Long
            14 -> state.value = it as Int
            // Inputs over 64 characters are dropped whole and the old value stays, unlike the
            // kinds that truncate.
            15 -> { if ((it as String).length <= 64) state.value = it }
            16 -> state.value = it as Boolean
            17 -> { it as Offset; state.value = true }
            18 -> state.value = it as String
            19 -> state.value = it as String
            20 -> state.value = it as String
            21 -> state.value = it as Boolean
            22 -> state.value = it as GarrotecBot
            23 -> state.value = it as GarrotecBot
            24 -> state.value = it as String
            25 -> state.value = it as String
            26 -> state.value = it as String
            27 -> state.value = it as String
            // "@bob " becomes "bob", but " @bob" keeps its @ because the prefix is checked before
            // trimming.
            28 -> state.value = (it as String).removePrefix("@").trim()
            else -> state.value = (it as String).trim()
        }
    }
}
