package app.ui

import androidx.compose.runtime.MutableState

/**
 * The answer of a trust request send (ActionLambda2's last case, as TrustRequestAction does it):
 * [sending] ends; success sets [done], a failure puts the server's text into [error]. [kind] is
 * the case of the original callback class (4 there).
 */
@Suppress("UNCHECKED_CAST")
class RequestResultCallback(
    val sending: MutableState<Boolean>,
    val done: MutableState<*>,
    val error: MutableState<String>,
    val kind: Int,
) : (Boolean, String) -> Unit {
    override fun invoke(ok: Boolean, message: String) {
        sending.value = false
        if (ok) (done as MutableState<Boolean>).value = true else error.value = message
    }
}
