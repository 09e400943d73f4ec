/*
 * Writes the doctor report to a chosen document on the IO dispatcher, then sets a status message
 * on the caller's context.
 */
package ui.lios

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class SaveReportLambda(
    private val context: Context,
    private val uri: Uri,
    private val statusState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        // A failure comes back as a Result instead of being thrown, so each outcome reaches the
        // status text.
        val outcome = withContext(Dispatchers.IO, WriteTextToUriLambda(context, uri))
        // On failure only the exception's simple class name is shown, such as
        // FileNotFoundException, and not its message.
        statusState.value =
            if (outcome.isSuccess) {
                "Отчёт сохранён — без текста сообщений, ключей, токенов и содержимого файлов"
            } else {
                "Отчёт не сохранился: ${outcome.exceptionOrNull()?.let { it::class.java.simpleName }}"
            }
    }
}
