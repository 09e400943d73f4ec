/*
 * Runs as a coroutine body that hands the attachment-kind state and its counter to a
 * MessageDialogs helper with the document kind.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import ui.chat.AttachmentKind

class DocumentSelectCoroutine(
    private val flagState: MutableState<AttachmentKind?>,
    private val counterState: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        MessageDialogs.setSelectedFileAndBump(
            state = flagState,
            counter = counterState,
            kind = AttachmentKind.DOCUMENT
        )
    }
}
