package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import su.garrotec.GarrotecApplication

/**
 * Closes the open chat (ChatLoadAction variant 0): the chat, its messages, the draft and the loading flag are
 * cleared. Written from its one call site; the server is not told (no call shows an endpoint for it: a guess).
 */
@Suppress("UNUSED_PARAMETER")
class CloseChatTask(
    val chatState: MutableState<Any?>, val messagesState: MutableState<Any?>, val app: GarrotecApplication,
    val draftState: MutableState<Any?>, val loadingState: MutableState<Any?>, completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = false
        draftState.value = ""
        messagesState.value = emptyList<Any?>()
        chatState.value = null
    }
}
