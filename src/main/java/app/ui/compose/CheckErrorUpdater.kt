/*
 * Writes the exception message, or "unknown" when null, into the error-text state.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState

suspend fun CheckErrorUpdater(e: Exception, errorText: MutableState<String>) {
    errorText.value = "Ошибка проверки: ${e.message ?: "unknown"}"
}
