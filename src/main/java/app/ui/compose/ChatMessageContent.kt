/*
 * Renders the chat's animated-visibility slot as a music mini-player built from a message. It
 * keeps the last non-null message so the player stays drawn while the exit animation runs with a
 * null message. Each player callback is a remembered lambda keyed on what it captures, so it is
 * rebuilt only when those values change. The callbacks route to the view model, the action
 * callbacks, the favourites store or a coroutine scroll of the chat list.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.ChatFavorites
import ui.chat.MessageActionCallbacks
import ui.chat.MusicMiniPlayer
import app.ui.compose.MessageDialogs.toMusicTrack

/**
 * Содержимое AnimatedVisibility на экране чата: «музыкальное сообщение»
 * показываем как mini-плеер.
 */
@Composable
internal fun AnimatedVisibilityScope.ChatMessageContent(
    message: Message?,
    context: Context,
    viewModel: GarrotecViewModel,
    callbacks: MessageActionCallbacks,
    scope: CoroutineScope,
    listState: LazyListState,
    index: Int,
    query: String,
    selectedState: MutableState<Message?>,
    expandedState: MutableState<String?>,
    pendingState: MutableState<Boolean>,
    dialogState: MutableState<Message?>,
) {
    // Последнее непустое сообщение запоминается, чтобы плеер не исчезал,
    // пока идёт анимация скрытия.
    val track = remember { mutableStateOf<Message?>(null) }
    // A null message never clears the remembered one, and nothing is drawn until the first
    // non-null message arrives.
    if (message != null) track.value = message
    track.value?.let { msg ->
        val trackData = toMusicTrack(msg)
        val useCtx = context
        val vmRef = viewModel
        // Always records a full-listen score first, even for a null track, then opens the channel
        // only for a positive message id, using the source name or, when that is empty, the
        // channel name; an id of 0 or null only sends the score.
        val onOpenChannel = remember(trackData, useCtx, vmRef) {
            {
                MessageDialogs.sendScore(TrackScoreManager.LISTENED_FULL, trackData, useCtx, vmRef)
                if (trackData != null) {
                    val msgId = trackData.messageId
                    if (msgId != null && msgId > 0L) {
                        vmRef.openMessageInChannel(
                            trackData.source.ifEmpty { trackData.channel },
                            msgId,
                            trackData,
                        )
                    }
                }
            }
        }
        val onToggleFavorite = remember(callbacks, viewModel, msg) {
            {
                callbacks.toggleFavorite(viewModel, msg, selectedState)
            }
        }
        // Unpinning does nothing here, since the player is always shown unpinned.
        val onUnpin: () -> Unit = remember {
            { }
        }
        val onDismiss = remember(trackData, callbacks, viewModel, msg) {
            {
                callbacks.dismissPlayer(trackData, viewModel, msg, selectedState)
            }
        }
        // The scroll is a suspend call, so it is launched in the caller's scope rather than run
        // inside the click.
        val onOpenMessage: () -> Unit = remember(scope, viewModel, listState, msg) {
            {
                scope.launch {
                    scrollToMessage(viewModel, listState, expandedState, pendingState, msg.id, "", false)
                }
            }
        }
        val msgId = msg.id
        // Favourite status is read once and reused until the index, query or message id changes.
        val favInitial = remember(index, query, msgId) {
            ChatFavorites.isFavorite(context, query, msg.id)
        }
        val onLike = remember(context, query, msg) {
            {
                ChatFavorites.toggleFavorite(context, query, msg.id)
            }
        }
        // Passed as the forward action, it only clears the dialog state.
        val clearTrack = remember(msg) {
            {
                dialogState.value = null
            }
        }
        MusicMiniPlayer(
            music = trackData,
            isPinned = false,
            onToggle = onOpenChannel,
            onPin = onToggleFavorite,
            onUnpin = onUnpin,
            onDismiss = onDismiss,
            onOpenMessage = onOpenMessage,
            isLiked = favInitial,
            onLike = onLike,
            onForward = clearTrack,
        )
    }
}
