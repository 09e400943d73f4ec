package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

/**
 * "Попросить вход" of the device sign-in dialog: asks an already linked device of the account whose
 * key is in [publicKeyState] to approve this one (ApprovalFlow.requestApproval). The request with
 * its code lands in [deviceCodeState]; a failure shows in [errorState]. [sendingState] is up while
 * the request runs, and a tap meanwhile does nothing.
 */
class ApproveCodeAction(
    private val scope: CoroutineScope,
    private val sendingState: MutableState<Boolean>,
    private val context: Context,
    private val api: GarrotecAPI,
    private val publicKeyState: MutableState<String>,
    private val deviceCodeState: MutableState<ApprovalRequest?>,
    private val errorState: MutableState<String>,
) : () -> Unit {
    override fun invoke() {
        val pk = publicKeyState.value.trim()
        if (pk.isEmpty() || sendingState.value) return
        sendingState.value = true
        errorState.value = ""
        // FetchResultCoroutine sends it and fills the request or the error.
        @Suppress("UNCHECKED_CAST")
        scope.launch { FetchResultCoroutine(context, api, pk, sendingState, deviceCodeState, errorState as MutableState<String?>) }
    }
}
