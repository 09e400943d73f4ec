package ui.lios

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.StoreRepository
import store.ItemCategory
import store.StoreEntry

class ReportFlowController(
    private val appInfo: StoreEntry,
    private val reason: ItemCategory,
    private val textState: MutableState<String>,
    private val sendingState: MutableState<Boolean>,
    private val visibleState: MutableState<Boolean>,
    private val reasonState: MutableState<ItemCategory?>,
    private val messageState: MutableState<String?>,
) {
    suspend fun send() {
        val error = withContext(Dispatchers.IO) {
            val response = runCatching {
                StoreRepository.storeReport(
                    appId = appInfo.id,
                    version = appInfo.version,
                    reason = reason.code,
                    text = textState.value.trim().take(500),
                )
            }.getOrElse {
                // Any exception from the request leaves the withContext block early with the
                // connection message.
                return@withContext "Нет связи с сервером"
            }
            if (response.optBoolean("success")) null
            else when (response.optString("error")) {
                "", "Error" -> "Нет связи с сервером — жалоба не отправлена"
                "app_not_in_store" -> "Этого приложения нет в Магазине на сервере"
                else -> response.optString("message").ifEmpty { "Жалоба не отправилась" }
            }
        }
        sendingState.value = false
        if (error == null) {
            visibleState.value = false
            textState.value = ""
            reasonState.value = null
            messageState.value = "Жалоба отправлена модератору Veltora"
        } else messageState.value = error
    }
}
