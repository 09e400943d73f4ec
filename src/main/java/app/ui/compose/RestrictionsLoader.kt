/*
 * Fetches the moderation restrictions off the main thread and publishes them to Compose state. It
 * then derives a status message and clears the loading flag.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication

/**
 * Загружает список действующих ограничений центра модерации и выставляет текст статуса:
 * отдельно для выключенного на сервере центра, пустого списка и ошибки получения.
 */
suspend fun loadRestrictions(
    application: GarrotecApplication,
    restrictionsState: MutableState<List<JSONObject>>,
    statusState: MutableState<String>,
    loadingState: MutableState<Boolean>,
) {
    // The network work runs on the IO dispatcher. A null result is treated below the same way as a
    // failed request.
    val response: JSONObject? = withContext(Dispatchers.IO) {
        SafetyStatusFetcher(application).run() as JSONObject?
    }
    val restrictions = response?.optJSONArray("restrictions")
    // A missing array gives an empty list, and mapNotNull drops any entry that is not an object.
    val list: List<JSONObject> = if (restrictions == null) {
        emptyList()
    } else {
        (0 until restrictions.length()).mapNotNull { restrictions.optJSONObject(it) }
    }
    restrictionsState.value = list
    // The status reads the list that was just stored. An empty string means there is no status
    // note.
    statusState.value = if (response != null && response.optBoolean("success")) {
        if (!response.optBoolean("enabled")) {
            "Центр модерации ещё не включён на сервере"
        } else if (restrictionsState.value.isEmpty()) {
            "Действующих ограничений нет"
        } else {
            ""
        }
    } else {
        "Не удалось получить статус ограничений"
    }
    loadingState.value = false
}
