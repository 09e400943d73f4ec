package pelvivel

import androidx.compose.runtime.MutableState

/**
 * Click or dismiss action that runs [action] with a look at a boolean [state]; [kind] selects how.
 */
class ClosableLambda(
    private val action: () -> Unit,
    private val state: MutableState<*>,
    private val kind: Int,
) : () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (kind) {
            // Comment-row menu items (5, 6) and the message report dialog (28): the menu or dialog
            // flag is cleared first, then the action runs.
            5, 6, 28 -> {
                (state as MutableState<Boolean>).value = false
                action()
            }
            // Safety dialogs: dismissing is ignored while the loading/sending flag is set.
            23, 24, 25 -> if (!(state.value as Boolean)) action()
            // The cases dialog's back button: an open case goes back to the list, else it closes.
            26 -> if (state.value != null) (state as MutableState<Any?>).value = null else action()
            // Kind 16 (channel post card button, composed always disabled) is not written: nothing
            // in the code shows its body.
        }
    }
}
