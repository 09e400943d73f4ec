package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * A click that closes with [action] after dropping what [state] holds (kind 2: the recovery codes
 * dialog's «Готово» once the new codes show: the list is cleared, then the dialog closes).
 */
class MapsListScreenKtViewmodellessClickAction(
    val action: () -> Unit,
    val state: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (state as MutableState<Any?>).value = null
        action()
    }
}
