/*
 * Suspend action that sends an appeal. It raises the loading flag, runs safetyAppealCoroutine on
 * the IO dispatcher, sets a status text from the JSON reply, and clears the pending request only
 * on success.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication

internal class SubmitReportLambda(
    private val isLoading: MutableState<Boolean>,
    private val application: GarrotecApplication,
    private val content: String,
    private val resultState: MutableState<String?>,
    private val statusMessage: MutableState<String?>,
    private val pendingRequest: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        isLoading.value = true
        withContext(Dispatchers.IO) { safetyAppealCoroutine(application, content, resultState as State<String>) as JSONObject? }.let { r: JSONObject? ->
            statusMessage.value = if (r?.optBoolean("success") == true) 
            "Обжалование принято" else "Не удалось отправить. ${r?.optString("error") ?: ""}"
            // Uses the same success test as the text, so the message and the cleared request
            // agree.
            if (r?.optBoolean("success") == true) pendingRequest.value = null
        }
        isLoading.value = false
    }
}
