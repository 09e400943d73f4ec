package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The address field of the server mirror panel (RelayMirrorsContent): the typed text goes into
 * [addressInput], and the last result line with its error mark is cleared, since it spoke of the
 * address before the edit. [kind] is the lambda's slot in the panel (7), kept as given.
 */
class AddressInputChange(
    private val addressInput: MutableState<String>,
    private val resultMessage: MutableState<String>,
    private val hasError: MutableState<Boolean>,
    val kind: Int,
) : (String) -> Unit {
    override fun invoke(text: String) {
        addressInput.value = text
        resultMessage.value = ""
        hasError.value = false
    }
}
