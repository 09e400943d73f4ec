package app.ui.compose

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Forwards [message] to [friend] on the IO dispatcher, then passes the result
 * to [FriendMessageToast] on the main dispatcher.
 */
class ForwardMessageCoroutine(
    private val context: Context,
    private val friend: Friend,
    private val viewModel: GarrotecViewModel,
    private val message: Message,
) {
    suspend fun run() {
        // The task runs on IO and its result is cast to Boolean, so it must return a Boolean or
        // this cast throws.
        val ok = withContext(Dispatchers.IO) { ForwardMessageTask(context, friend, message, viewModel) }
        // The toast is shown only after the forward finishes, on Main because it touches the UI.
        withContext(Dispatchers.Main) { FriendMessageToast(context, ok, friend).showOrHide() }
    }
}
