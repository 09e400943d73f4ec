/*
 * Copies a server's status reply into Compose state and derives a one-line status message for
 * display.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import app.camera.usecase.ComposeUtils
import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.ImapSmtpStatusLambda(
    enabled: Boolean, imapConfigured: Boolean, smtpConfigured: Boolean,
    responded: Boolean, errorText: String,
    enabledState: MutableState<Boolean>, imapConfiguredState: MutableState<Boolean>,
    smtpConfiguredState: MutableState<Boolean>, statusText: MutableState<String>,
) {
    enabledState.value = enabled; imapConfiguredState.value = imapConfigured; smtpConfiguredState.value = smtpConfigured
    // The first matching branch wins. No response beats everything, then any non-blank error (cut
    // to 80 characters), then the enabled and configured combinations. For example, enabled with
    // IMAP set but SMTP unset gives the SMTP-missing message.
    statusText.value = when { !responded -> "Сервер не ответил"; errorText.isNotBlank() -> ComposeUtils.concatStrings("Ошибка: ", errorText.take(80)); enabled && imapConfigured && smtpConfigured -> "Включён и готов"; enabled && !imapConfigured -> "Включён, но IMAP не настроен в .env"; enabled && !smtpConfigured -> "Включён, но SMTP не настроен в .env"; imapConfigured && smtpConfigured -> "Выключен, но настроен"; else -> "Выключен" }
}
