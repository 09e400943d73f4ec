/*
 * Loads channels on the IO dispatcher and stores an empty list, setting hasError, when the result
 * is a failure. It then runs a second IO block into pendingChannels, and isLoading stays true
 * until both are done.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import su.garrotec.viewmodel.Channel

suspend fun loadChannels(
    isLoading: MutableState<Boolean?>,
    context: Context,
    channels: MutableState<List<Channel>>,
    hasError: MutableState<Boolean>,
    pendingChannels: MutableState<List<Channel>?>,
) {
    isLoading.value = true
    val rawResult = withContext(Dispatchers.IO, BotsErrorBlock(context, null))
    val item = if (rawResult.isFailure) emptyList() else rawResult.getOrThrow()
    channels.value = item
    hasError.value = rawResult.isFailure
    pendingChannels.value = withContext(Dispatchers.IO, AppearanceDialogContent(context, null))
    isLoading.value = false
}
