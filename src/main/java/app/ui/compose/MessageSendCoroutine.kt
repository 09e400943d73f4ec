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
