/*
 * Renders a group of messages in a full-width box whose modifier adds styling and highlighting,
 * aligned right for the user's own messages and left for others. When the group has two or more
 * messages and each one has an image, it shows a stacked media bubble. Expanding that bubble sets
 * a local overlay flag and the shared expandedState, and the overlay sends chosen photos to chosen
 * friends. Any other group, such as a single image message, goes to a column bubble. That bubble
 * is wired to the view model's edit and forward actions, and replies store the message id in
 * selectedIdState.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import kotlinx.coroutines.launch
import ui.chat.MediaStackOverlay
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import app.cat.PerchKind
import app.cat.PerchState
import app.util.ComposeModifiers
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.ChatAppearance
import ui.chat.MediaStackBubble
import ui.chat.applyChatHighlight
import app.ui.compose.MessageDialogs.MediaColumnBubble

@Composable
fun MessageBubbleContent2(
    message: Message,
    style: PerchState?,
    isOwn: Boolean,
    shape: PerchKind,
    text: MutableState<String>,
    messages : List<Message>,
    viewModel: GarrotecViewModel,
    uiState : MutableState<ChatAppearance>,
    selectedIdState: MutableState<String?>,
    expandedState : MutableState<Boolean>,
    loadingFlag : State<Boolean>
)
{

    // The highlight wrapper gets text.value as the preview message id and compares it with this
    // message's id, so the text state is read here as an id.
    Box(
        modifier = applyChatHighlight(
            ComposeModifiers.applyComposed(
                Modifier.fillMaxWidth(),
                messageId = message.id,
                style = style,
                fontSize = 4.5f,
                isOwner = isOwn,
                shape = shape
            ),
            previewMessageId = text.value,
            messageId = message.id,
            isMine = isOwn
        ),
        contentAlignment = if (isOwn) Alignment.CenterEnd else
            Alignment.CenterStart
    ) {


        val mediaParameters = uiState.value
        // Two or more messages that all carry images are shown as one stacked bubble
        if (messages.size >= 2 && messages.all { it.hasImage }) {
            // Keyed on the message list, so a new list starts with the overlay closed even if the
            // old one was open.
            val overlayOpen = remember(messages) { mutableStateOf(false) }
            MediaStackBubble(
                messages = messages,
                isMine = isOwn,
                appearance = mediaParameters,
                loadPhotoBitmap = LocalLoadPhoto.current,
                onOpen = LocalOpenMedia.current,
                onExpand = remember(messages) { { overlayOpen.value = true; expandedState.value = true } },
                isSelected = loadingFlag.readBooleanState(),
            )
            // «Все фото» opens the stack's photos over the chat, to be sent on to friends.
            if (overlayOpen.value) {
                val context = LocalContext.current
                val scope = rememberCoroutineScope()
                // For each friend whose publicKey is among the chosen keys, each photo is sent in
                // its own coroutine on the composition scope. For example, 2 friends and 3 photos
                // launch 6 sends. Dismissing the overlay clears both the local flag and
                // expandedState.
                MediaStackOverlay(
                    messages, viewModel.friends, LocalLoadPhoto.current, LocalOpenMedia.current,
                    { photos, keys ->
                        viewModel.friends.filter { it.publicKey in keys }.forEach { friend ->
                            photos.forEach { photo -> scope.launch { sendMessageCoroutine(context, friend, viewModel, photo) } }
                        }
                    },
                    { overlayOpen.value = false; expandedState.value = false },
                )
            }
        }
        else {
            // The column bubble builds media addresses from the view model API's base URL.
            val config = viewModel.api.baseUrl
            MediaColumnBubble(
                messages = messages,
                isOwn = isOwn,
                appearance = mediaParameters,
                baseUrl = config,
                onEdit = remember(viewModel) { viewModel::requestEditMessage },
                onReply = remember {
                    {
                            // A reply only records the replied message's id. The lambda is
                            // remembered with no key, so it keeps the selectedIdState captured on
                            // first composition.
                            reply-> selectedIdState.value = reply.id
                    }
                },
                onForward = remember(viewModel) {
                    { message, chatId, text, silent -> viewModel.requestLog(message, chatId, text, silent) }
                },
                isReadOnly = loadingFlag.readBooleanState()
            )
        }
    }
}
