/*
 * Polls the status of a pending approval request every three seconds until it reaches a final
 * answer. Approval hides the status indicator and logs in with the trimmed code, either plainly or
 * with a passkey. Denial, expiry or any unknown status sets an error and clears the pending
 * request. The effect is keyed on the pending request, so clearing it stops polling and setting a
 * new one restarts it.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun ApprovalPollingJob(
    viewModel: GarrotecViewModel,
    pendingState: MutableState<ApprovalRequest?>,
    context: Context,
    api: GarrotecAPI,
    statusState: MutableState<Boolean>,
    codeState: MutableState<String>,
    errorState: MutableState<String>,
) {
    LaunchedEffect(pendingState.value) {
        // With no pending request, the effect returns at once without polling.
        val session = pendingState.value ?: return@LaunchedEffect
        // Poll every 3 seconds while the request is still pending.
        while (coroutineContext.isActive) {
            // The delay comes before each check, so the first check happens three seconds after
            // the request appears.
            delay(3_000)
            val result = withContext(Dispatchers.IO) {
                // A null status counts as still pending, so polling goes on.
                CheckPaymentStatusSuspend(context, api, session).run() ?: "pending"
            }
            when (result) {
                "pending" -> continue
                "approved" -> {
                    statusState.value = false
                    // On approval, pendingState is left as it is. Only the status flag is cleared
                    // before logging in.
                    viewModel.login(codeState.value.trim())
                    return@LaunchedEffect
                }
                "approved_id" -> {
                    statusState.value = false
                    // "approved_id" takes the passkey login path with the same trimmed code.
                    viewModel.loginWithPasskey(codeState.value.trim())
                    return@LaunchedEffect
                }
                "denied" -> {
                    errorState.value = "На другом устройстве вход отклонили."
                    // Clearing the request changes the effect key. The restarted effect then stops
                    // at the null check.
                    pendingState.value = null
                    return@LaunchedEffect
                }
                "expired" -> {
                    errorState.value = "Запрос устарел — попросите заново."
                    pendingState.value = null
                    return@LaunchedEffect
                }
                else -> {
                    // Any other status string is shown to the user directly as the error text.
                    errorState.value = result
                    pendingState.value = null
                    return@LaunchedEffect
                }
            }
        }
    }
}
