/*
 * Sends a refusal for a pending device request through the same approval call, passing false, then
 * posts a fixed declined message to a Compose state holder.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import app.attachment.PendingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

suspend fun DeclineDeviceJob(
    context: Context,
    api: GarrotecAPI,
    deviceInfo: PendingRequest,
    resultState: MutableState<String?>
) {
    // The outcome is ignored; the request counts as declined either way
    withContext(Dispatchers.IO) {
            runCatching {
                ApprovalFlow.approveRequest(
                    context,
                    api,
                    deviceInfo,
                    false,
                    ""
                )
            }
        }
    // Set only after the background call returns, so the message never appears before the refusal
    // was attempted.
    resultState.value = "Запрос отклонён"
}
