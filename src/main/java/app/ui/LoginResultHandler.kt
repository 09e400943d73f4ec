/*
 * Routes a two-argument result callback into three Compose states, and kind chooses how the two
 * arguments are cast and which states change. Every branch casts p1 and p2 without checks, so a
 * caller must pass the types its kind expects or a ClassCastException is thrown.
 * RestoreLoginCoroutine builds kind 0 and passes invoke to the view model's login call.
 */
package app.ui

import androidx.compose.runtime.MutableState
import app.ui.compose.BackupPhase

/**
 * The three states are only written, except in kind 2, which also reads busyState.
 */
class LoginResultHandler(
    val busyState: MutableState<Any?>,
    val successState: MutableState<Any?>,
    val errorState: MutableState<Any?>,
    val kind: Int,
) : (Any?, Any?) -> Any {
    override fun invoke(p1: Any?, p2: Any?) {
        when (kind) {
            0 -> {
                val login = p1 as Boolean
                val failure = p2 as String?
                busyState.value = false
                if (login) {
                    successState.value = false
                } else {
                    // A null failure falls back to a fixed message, so errorState always gets a
                    // non-null string.
                    errorState.value = failure ?: "Не удалось войти"
                }
            }
            1 -> {
                val uri = p1 as String?
                val errorMessage = p2 as String
                busyState.value = false
                // A non-null uri takes priority, and the error message is stored only when uri is
                // null.
                if (uri != null) successState.value = uri else errorState.value = errorMessage
            }
            2 -> {
                val success = p1 as Boolean
                val successMessage = p2 as String?
                val exportedToDownload = busyState.value == true
                // successState gets a Pair of the flag and a message, and a message from the
                // caller overrides both defaults. For example, (false, null) yields the fixed
                // failure text.
                successState.value = (success to (successMessage ?: if (success) {
                    if (exportedToDownload) "Копия сохранена в файл. На сервере её нет."
                    else "Копия сохранена на сервере. Расшифровать её может только эта фраза."
                } else {
                    "Не удалось сохранить копию"
                }))
                // In this kind, errorState carries a BackupPhase rather than an error text.
                errorState.value = BackupPhase.RESULT
            }
            3 -> {
                val usernameResult = p1 as Boolean
                val message = p2 as String
                // On success, both states are set to empty strings and errorState is left alone.
                // On failure, only errorState changes.
                if (usernameResult) {
                    busyState.value = ""
                    successState.value = ""
                } else {
                    errorState.value = message
                }
            }
            else -> {
                // Any kind outside 0 to 3 comes here. Unlike kind 0, it stores true on success and
                // stores the error text with no fallback.
                val login = p1 as Boolean
                val loginError = p2 as String
                busyState.value = false
                if (login) {
                    successState.value = true
                } else {
                    errorState.value = loginError
                }
            }
        }
    }
}
