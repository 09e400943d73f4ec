package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import app.attachment.PendingRequest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI

suspend fun ApproveDeviceJob(
    context: Context,
    api: GarrotecAPI,
    deviceInfo: PendingRequest,
    resultState: MutableState<String?>
) {
    // A failure yields its message instead of the call's own result
    val s = withContext(Dispatchers.IO) {
            runCatching {
                // A true fourth argument approves the request; the empty string is passed as is.
                ApprovalFlow.approveRequest(
                    context,
                    api,
                    deviceInfo,
                    true,
                    ""
                )
            }.getOrElse { it.message ?: it.toString() }
        }
    // A null result returned by the call shows the approval text.
    resultState.value = s ?: "Вход одобрен"
}
