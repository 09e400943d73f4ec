package su.garrotec.viewmodel

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Asks the server for the state of this account's recovery codes (/api/recovery/status: has_set,
 * unused, ...) and hands the answer to [onStatus]; on a failed request it gets null and the error is
 * shown.
 */
suspend fun GarrotecViewModel.recoveryCodesStatus(onStatus: (JSONObject?) -> Unit) {
    val status = withContext(Dispatchers.IO) { runCatching { api.recoveryStatus() } }
    status.exceptionOrNull()?.let { setError("Не удалось узнать состояние кодов восстановления: ${it.message.orEmpty()}") }
    onStatus(status.getOrNull())
}
