package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * Click actions of the channel sort button and its menu, on the menu's open state: kind 17 opens
 * the menu, any other kind (16 after a pick, 18 on dismiss) closes it.
 */
class ClearAction(private val kind: Int, private val menuExpanded: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        menuExpanded.value = kind == 17
    }
}
