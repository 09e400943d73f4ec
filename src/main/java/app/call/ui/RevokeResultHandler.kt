/*
 * Asks the server to revoke a session and writes the outcome into Compose state: on success it
 * clears the error and bumps the refresh counter, otherwise it sets a message.
 */
package app.call.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.network.GarrotecAPI

class RevokeResultHandler(
    private val api: GarrotecAPI,
    private val session: AccountSession,
    private val errorText: MutableState<String?>,
    private val refreshCount: MutableState<Int>,
    private val errorMessage: MutableState<String?>,
) {
    suspend operator fun invoke() {
        // The call runs on the IO dispatcher, and a thrown exception arrives here as null, which
        // takes the else branch with no suffix.
        val response: JSONObject? = withContext(Dispatchers.IO) {
            RevokeSessionCall(api, session).invoke()
        }
        if (response?.optBoolean("revoked") == true) {
            errorText.value = null
            refreshCount.value += 1
        } else {
            val detail = response?.optString("error")?.takeIf { it.isNotBlank() }
            errorMessage.value = "Сервер не завершил вход" + (detail?.let { ": $it" } ?: "")
        }
    }
}
