package app.ui.compose

import android.content.Context
import android.widget.Toast
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject
import su.garrotec.GarrotecApplication
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The confirmed action of the chat's block dialog ("… больше не сможет вам писать"): blocks the
 * peer [chatId] on the server and, when [alsoDeleteHistory] is ticked, wipes the conversation on
 * both sides and on this device. [busy] was set before the launch and is cleared at the end; the
 * dialog ([dialogOpen]) closes and [onDone] runs only on success, a failure stays in the dialog
 * with the server's reason as the view model's error.
 */
class DeleteChatHistoryTask(
    private val context: Context,
    private val viewModel: GarrotecViewModel,
    private val chatId: String,
    private val onDone: () -> Unit,
    private val alsoDeleteHistory: MutableState<*>,
    private val application: GarrotecApplication,
    private val busy: MutableState<Boolean>,
    private val dialogOpen: MutableState<Boolean>,
) {
    suspend fun run() {
        val deleteHistory = alsoDeleteHistory.value == true
        val blocked = withContext(Dispatchers.IO) {
            runCatching { BlockAddAction(application, chatId).invoke(this) as JSONObject }
                .getOrElse { JSONObject().put("success", false).put("error", it.message ?: "network error") }
        }
        val blockedOk = viewModel.jsonOk(blocked)
        // The history goes only once the block went through.
        val wiped = if (blockedOk && deleteHistory) {
            withContext(Dispatchers.IO) {
                runCatching { wipeConversationAction(application, chatId) }
                    .getOrElse { JSONObject().put("success", false).put("error", it.message ?: "network error") }
            }
        } else null
        withContext(Dispatchers.Main) {
            busy.value = false
            if (!blockedOk) {
                viewModel.setError("Не удалось заблокировать: " + viewModel.jsonError(blocked))
                return@withContext
            }
            if (wiped != null) {
                if (viewModel.jsonOk(wiped)) viewModel.clearChatHistoryLocally(chatId)
                else viewModel.setError("Не удалось удалить переписку: " + viewModel.jsonError(wiped))
            }
            dialogOpen.value = false
            Toast.makeText(context, "Пользователь заблокирован", Toast.LENGTH_SHORT).show()
            onDone()
        }
    }
}
