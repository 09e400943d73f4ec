/*
 * Polls the captured approval request every 3 seconds until its status is no longer pending. It
 * then clears the request, shows a message, refreshes the ID through the view model and increments
 * the attempt counter.
 */
package app.ui

import android.content.Context
import androidx.compose.runtime.MutableState
import app.attachment.ApprovalFlow
import app.attachment.ApprovalRequest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.GarrotecViewModel

/** Опрашивает статус запроса каждые 3 секунды до решения, отдаёт итог в UI. */
internal suspend fun CoroutineScope.PasskeyStatusPoller(
    api: GarrotecAPI,
    sessionState: MutableState<ApprovalRequest?>,
    context: Context,
    viewModel: GarrotecViewModel,
    messageState: MutableState<String?>,
    attemptsState: MutableState<Int>,
) {
    val request = sessionState.value ?: return
    while (true) {
        if (!isActive) return
        // The wait comes before each check, so the first query runs 3 seconds after start, and
        // cancelling during the delay also ends polling.
        delay(3000L)
        val status = withContext(Dispatchers.IO) {
            ApprovalFlow.checkApprovalStatus(context, api, request)
        }
        if (status != "pending") {
            sessionState.value = null
            // Any status without a mapping here is shown to the user as it is.
            messageState.value = when (status) {
                "approved_id" -> "Устройство вписано в Garrotec ID"
                "denied" -> "На другом устройстве отклонили"
                "expired" -> "Запрос устарел"
                else -> status
            }
            viewModel.refreshGarrotecId(true)
            // The counter goes up only once a final status arrives, not on each pending check.
            attemptsState.value += 1
            return
        }
    }
}
