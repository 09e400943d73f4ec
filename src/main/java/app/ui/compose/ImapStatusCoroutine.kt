/*
 * Fetches IMAP status through the view model's api and parses the reply. It then switches to the
 * main dispatcher to apply the parsed flags to Compose state through ImapSmtpStatusLambda. Any
 * exception is passed to CheckErrorUpdater with the error state instead.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.GarrotecViewModel

suspend fun GarrotecViewModel.ImapStatusCoroutine(
    imapEnabled: MutableState<Boolean>,
    imapConfigured: MutableState<Boolean>,
    smtpConfigured: MutableState<Boolean>,
    imapErrorState: MutableState<String>,
) {
    try {
        val response = api.imapStatus()
        val status = response.optJSONObject("imap")
        // The server counts as connected only when ok is true and an imap object is present, so
        // ok=true without imap still gives false.
        val serverConnected = response.optBoolean("ok", false) && status != null
        // When the imap object is missing, every flag defaults to false.
        val enabled = status?.optBoolean("enabled", false) ?: false
        val configured = status?.optBoolean("configured", false) ?: false
        val smtpReady = status?.optBoolean("smtp_configured", false) ?: false
        // The fallback and orEmpty make the error an empty string both when the field is absent
        // and when status is null.
        val lastError = status?.optString("last_error", "").orEmpty()
        withContext(Dispatchers.Main) {
            ImapSmtpStatusLambda(enabled, configured, smtpReady, serverConnected, lastError, imapEnabled, imapConfigured, smtpConfigured, imapErrorState)
        }
    } catch (error: Exception) {
        withContext(Dispatchers.Main) { CheckErrorUpdater(error, imapErrorState) }
    }
}
