/*
 * Runs an approval request inside a Compose effect and writes the result into the given states. It
 * clears the busy flag and either stores the returned request or an error text.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

@Composable
private fun ApprovalCodeRequest(
    context: Context,
    api: GarrotecAPI,
    loadingState: MutableState<String>,
    busyState: MutableState<Boolean>,
    sessionState: MutableState<ApprovalRequest?>,
    errorState: MutableState<String>,
) {
    // The effect is keyed on the code text, so each change restarts it and cancels any request
    // still in flight.
    LaunchedEffect(loadingState.value) {
        val result = withContext(Dispatchers.IO) {
            CodeLoginTask(context, api, loadingState).run()
        }
        // The busy flag is cleared on both success and failure, before the result is applied.
        busyState.value = false
        result.onSuccess {
            sessionState.value = it
            errorState.value = ""
        }
        // A failure whose exception has no message gets a generic error text.
        result.onFailure { errorState.value = it.message ?: "Не удалось" }
    }
}
