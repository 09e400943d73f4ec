package app.ui

import androidx.compose.runtime.MutableState
import app.garrotec.payment.TrustRequestForm
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.sendTrustRequest

/**
 * The send button of the trust request dialog (TrustRequestDialog.kt:160): marks [sending], clears
 * the error and sends the [form] for the [kind] subject [subjectId]; on success [submitted] is set,
 * else [error] gets the server's text. [sending] is cleared when the answer comes.
 */
class TrustRequestAction(
    val vm: GarrotecViewModel,
    val kind: String,
    val subjectId: String,
    val form: MutableState<*>,
    val error: MutableState<*>,
    val sending: MutableState<*>,
    val submitted: MutableState<*>,
) : () -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        (sending as MutableState<Boolean>).value = true
        (error as MutableState<String>).value = ""
        vm.sendTrustRequest(kind, subjectId, form.value as TrustRequestForm) { ok, message ->
            sending.value = false
            if (ok) (submitted as MutableState<Boolean>).value = true else error.value = message
        }
    }
}
