/*
 * Adds a friend by public key. It trims the key and sets loading on the main thread, rejects a
 * blank key or the user's own key with a message, and otherwise calls the API. finishFriendAdd
 * then clears loading, and on success shows a toast, reloads friends and runs onDone; on failure
 * it shows a mapped error.
 */
package su.garrotec.viewmodel

import org.json.JSONObject
import kotlin.text.contains

internal class GarrotecViewModelAddFriendClosure(
    private val key: String,
    private val viewModel: GarrotecViewModel,
    private val onDone: (() -> Unit)?
) : suspend () -> Unit {

    override suspend fun invoke() {
        val trimmedKey = key.trim()
        // Loading is set before validation, so each early exit below resets it along with its
        // error.
        viewModel.main { viewModel.startFriendAdd() }

        if (trimmedKey.isEmpty()) {
            viewModel.main { viewModel.friendKeyMissing() }
            return
        }

        // The own-key check uses the trimmed key, so surrounding spaces cannot get past it.
        if (trimmedKey == viewModel.publicKey) {
            viewModel.main { viewModel.cannotAddSelf() }
            return
        }

        val response = viewModel.api.addFriend(trimmedKey)
        viewModel.main { viewModel.finishFriendAdd(response, onDone) }
    }
}

private fun GarrotecViewModel.startFriendAdd() {
    loading = true
    error = null
}

private fun GarrotecViewModel.friendKeyMissing() {
    loading = false
    error = "Введите публичный ключ"
}

private fun GarrotecViewModel.cannotAddSelf() {
    loading = false
    error = "Нельзя добавить самого себя"
}

internal fun GarrotecViewModel.finishFriendAdd(response: JSONObject, onDone: (() -> Unit)?) {
    loading = false
    if (response.optBoolean("success")) {
        toast = "Друг добавлен"
        loadFriends()
        onDone?.invoke()
    } else {
        error = formatFriendAddError(response)
    }
}

internal fun GarrotecViewModel.formatFriendAddError(response: JSONObject): String {
    // The "error" field is used first, then "detail", then a default text.
    val message = response.optString("error", response.optString("detail", "Ошибка добавления"))
    // Messages reporting a 404, "not_found" or "not found" are shown as user not found.
    if (message.contains("404") || message.contains("not_found") || message.contains("not found")) {
        return "Пользователь не найден на этом сервере. Проверьте ключ и убедитесь, что оба аккаунта зарегистрированы на одном сервере."
    }
    // This is checked after the not-found case, so a message containing both "404" and "token"
    // gets the not-found text.
    if (message.contains("401") || message.contains("unauthorized") || message.contains("token")) {
        return "Эта сессия создана на другом сервере. Войдите заново на текущем сервере: ${api.baseUrl}"
    }
    return "Ошибка добавления: $message"
}
