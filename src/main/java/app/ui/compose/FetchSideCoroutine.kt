/*
 * Runs SafetyCaseLoader on the IO dispatcher while a loading flag is raised, then applies the
 * outcome to the caller's Compose states. On success it stores the response and the request's side
 * and clears the message, detail, result-visibility and error states. On failure it only sets an
 * error text, leaving earlier results untouched.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication

suspend fun FetchSideCoroutine(
    request: JSONObject,
    loading: MutableState<Boolean>,
    app: GarrotecApplication,
    result: MutableState<JSONObject?>,
    side: MutableState<String>,
    message: MutableState<String>,
    detail: MutableState<String>,
    showResult: MutableState<Boolean>,
    errorState: MutableState<String>,
) {
    loading.value = true
    val response =
        withContext(Dispatchers.IO) {
            SafetyCaseLoader(app, request)
        }
    // Both a null response and one without success=true take the error branch.
    if (response?.optBoolean("success") == true) {
        result.value = response
        side.value = request.optString("side")
        message.value = ""
        detail.value = ""
        showResult.value = false
        errorState.value = ""
    } else {
        errorState.value = "Не удалось открыть запрос"
    }
    // The loading flag is lowered after either branch.
    loading.value = false
}
