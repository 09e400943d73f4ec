package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A room dialog's button action on [state]: kind 7 clears it (the selected message is let go),
 * the other kinds (8 invite, 9 menu, 10 info, 11 leave confirmation) set it to true.
 */
class RoomDialogStateAction(private val kind: Int, private val state: MutableState<*>) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = if (kind == 7) null else true
    }
}
