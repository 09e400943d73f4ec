package app.ui.compose

import android.content.Context
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

internal suspend fun sendMessageCoroutine(context: Context, friend: Friend, viewModel: GarrotecViewModel, message: Message) {
    // The forward runs on the IO dispatcher; its result picks which toast is then shown on the
    // main thread.
    val isQueued = withContext(Dispatchers.IO) { ForwardMessageTask(context, friend, message, viewModel) }
    withContext(Dispatchers.Main, ForwardToastSuspend(context, isQueued, friend))
}

/**
 * The forward as the coroutine body that the forward target picker launches (ActionCallback4 kind
 * 12): [message] forwarded to [friend], then the toast.
 */
class MessageSendCoroutine(
    private val context: Context,
    continuation: kotlin.coroutines.Continuation<*>?,
    private val friend: Friend,
    private val viewModel: GarrotecViewModel,
    private val message: Message,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = sendMessageCoroutine(context, friend, viewModel, message)
}
