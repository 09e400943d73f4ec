/*
 * Sets a paste hint in the notice state when text from the computer reached the clipboard less
 * than five seconds ago.
 */
package app.call.ui

import androidx.compose.runtime.MutableState
import app.link.UiState

suspend fun CopiedNoticeEffect(
    clipState: androidx.compose.runtime.State<UiState>,
    noticeState: MutableState<String>
) {
    val at = clipState.value.clipboardFromComputerAt
    // A timestamp of zero or below means nothing has been received yet.
    if (at > 0L && System.currentTimeMillis() - at < 5000) {
        noticeState.value = "Текст с компьютера скопирован — вставьте, где нужно"
    }
}
