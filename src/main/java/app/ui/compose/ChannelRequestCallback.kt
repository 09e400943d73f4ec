package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The answer to a channel request sent with GarrotecViewModel.submitChannelRequest. A sent request
 * clears [state] (the channel whose request form is open), which closes the form; a refused one keeps
 * it open so the user can correct the fields. [kind] names the request dialog that made it.
 */
class ChannelRequestCallback(
    private val kind: Int,
    private val state: MutableState<*>
) : (Boolean) -> Unit {
    override fun invoke(sent: Boolean) {
        @Suppress("UNCHECKED_CAST")
        if (sent) (state as MutableState<Any?>).value = null
    }
}
