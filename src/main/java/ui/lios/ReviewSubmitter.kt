package ui.lios

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lios.StoreRepository
import store.StoreEntry

internal class ReviewSubmitter(
    private val stars: Int,
    private val appInfo: StoreEntry,
    private val ratingState: MutableState<Int>,
    private val messageState: MutableState<String?>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) = submit()

    suspend fun submit() {
        val error = withContext(Dispatchers.IO) {
            val response = runCatching {
                StoreRepository.storeRate(appInfo.id, stars)
            }.getOrElse {
                return@withContext "Нет связи с сервером"
            }
            // Error codes map as in the report flow: an empty or generic code means no connection,
            // and other codes show the server message or a fixed fallback.
            if (response.optBoolean("success")) null
            else when (response.optString("error")) {
                "", "Error" -> "Нет связи с сервером"
                "app_not_in_store" -> "Этого приложения нет в Магазине на сервере"
                else -> response.optString("message").ifEmpty { "Оценка не сохранилась" }
            }
        }
        if (error == null) {
            // The rating state changes only after the server confirms, so a failed save leaves the
            // shown rating unchanged. A stars value of 0 means the rating was removed.
            ratingState.value = stars
            messageState.value = if (stars == 0) "Оценка убрана" else "Спасибо — оценка сохранена"
        } else messageState.value = error
    }
}
