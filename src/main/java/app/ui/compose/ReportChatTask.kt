package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.GarrotecApplication

/**
 * Reports the open chat [chatId] (ChatLoadAction's other variant) through the safety report, with the draft as its
 * details; while it runs the loading flag is set, and once the server takes it the draft is cleared. Written from
 * its one call site: the report's kind and category are a guess.
 */
@Suppress("UNUSED_PARAMETER")
class ReportChatTask(
    val messagesState: MutableState<Any?>, val app: GarrotecApplication, val chatId: String, val draftState: MutableState<Any?>,
    val loadingState: MutableState<Any?>, val chatState: MutableState<Any?>, completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        loadingState.value = true
        val reply = withContext(Dispatchers.IO) {
            runCatching { app.garrotecApi.safetyReport("chat", chatId, "other", draftState.value?.toString() ?: "", "", false) }.getOrNull()
        }
        if (reply?.optBoolean("success") == true) draftState.value = ""
        loadingState.value = false
    }
}
