/*
 * Sends an explanation through SafetyStatementSubmitter on the IO dispatcher and turns the JSON
 * reply into UI state. The class is itself a suspend function of a CoroutineScope, so it can be
 * passed straight to a launcher; invoke ignores the scope and calls submit. On success it clears
 * the form fields and reloads reports. On failure it maps the reply's error code to a status
 * message.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication

class SubmitExplanationRequest(
    val loading: MutableState<Boolean>,
    val app: GarrotecApplication,
    val request: JSONObject,
    val userInput: MutableState<String>,
    val inputText: MutableState<String>,
    val commentText: MutableState<String>,
    val consentChecked: MutableState<Boolean>,
    val errorMessage: MutableState<String?>,
    val retryCount: MutableState<Int>,
    val sessionState: MutableState<List<JSONObject>>,
    val messageState: MutableState<Boolean>,
    val statusMessage: MutableState<String>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = submit()

    suspend fun submit() {
                loading.value = true
                // The submitter's result is cast to a nullable JSONObject; a null reply reaches
                // the else branch, where the null error code falls to the generic message.
                val response = withContext(Dispatchers.IO) {
                    SafetyStatementSubmitter(app, request, userInput, inputText, commentText, consentChecked).submit()
                } as JSONObject?
                if (response?.optBoolean("success") == true) {
                    errorMessage.value = null
                    inputText.value = ""
                    commentText.value = ""
                    consentChecked.value = false
                    // The reload gets the current retry count and shares the same loading and
                    // status states.
                    loadReports(loading, app, retryCount, sessionState, messageState, statusMessage, retryCount.value)
                    statusMessage.value = "Объяснение принято"
                } else {
                    statusMessage.value = when (response?.optString("error")) {
                        "case_already_closed" -> "Проверка уже завершена"
                        "rate_limited" -> "Лимит объяснений исчерпан. Повторите позже."
                        "https_reference_required" -> "Укажите HTTPS-ссылку без логина и пароля"
                        else -> "Ответ не подтверждён. Перед повторной отправкой откройте запрос заново и проверьте свои объяснения."
                    }
                }
                // This runs after both branches, so loading ends false whichever message was set.
                loading.value = false

    }
}
