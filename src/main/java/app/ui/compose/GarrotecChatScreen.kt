package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import app.media2.VoiceRecorder
import ui.chat.ChatContextBanners
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.ChatAppearance
import ui.chat.ChatComposerNeon
import ui.chat.ChatTopBarNeon
import ui.chat.NeonIconButton
import ui.chat.NeonSendButton
import ui.chat.toChatColors

/*
 * The open chat (GarrotecChatScreen.kt's ChatScreen). Its first-commit pieces stand in
 * ChatScreenContent4 (the top column, line 1432), ChatScreenContent3 (the bottom area with the
 * composer, line 1924), ChatMessageContent2 and ChatScreenContent5 (a message row and its bubble,
 * lines 3102 and 3244); they are still on the pending list, held by the shared dispatcher classes
 * they call (pelvivel.ActionTask, pelvivel.ComposeLambda, app.call.ui.ScreenLambda, Constants,
 * ui.chat.SwitchLambda2). Until they build, this body creates the states they take and calls the
 * composables they call, in their order: the neon top bar, the rows with their bubbles, the
 * composer, then the message menu and the delete confirmation.
 */

/**
 * The open chat: the neon top bar with the peer's name, the messages as bubbles, and the neon
 * composer. A long press on a message opens its action menu; a text sent from the composer goes to
 * the view model's send path (as a reply while one is chosen, as an edit while one is being
 * edited). [onOpenFilePicker] is the composer's attach button, [onOpenGame] the bar's game button,
 * [onBack] closes the chat.
 */
@Composable
fun ChatScreen(vm: GarrotecViewModel, onOpenFilePicker: () -> Unit, onOpenGame: () -> Unit, onBack: () -> Unit) {
    val haptic = LocalHapticFeedback.current
    val palette = StickerDefaults.neonPalette()
    val listState = rememberLazyListState()
    val chatKey = vm.currentChatId ?: ""
    // The states the pieces take: the composer's text, the reply and edit targets, the message of
    // the open action menu, the message asked to delete, the highlighted row and the emoji panel.
    val draft = remember(chatKey) { mutableStateOf("") }
    val replyTarget = remember(chatKey) { mutableStateOf<Message?>(null) }
    val editingMessage = remember(chatKey) { mutableStateOf<Message?>(null) }
    val menuMessage = remember(chatKey) { mutableStateOf<Message?>(null) }
    val deleteTarget = remember(chatKey) { mutableStateOf<Message?>(null) }
    val highlightedId = remember(chatKey) { mutableStateOf("") }
    val emojiOpen = remember { mutableStateOf(false) }
    // The capture controls' states (ChatScreenContent6 and the recording it starts): recording
    // flag, recorded file, seconds, selection mode, mention query, selection count and items, and
    // the attachment preview.
    val context = LocalContext.current
    val recorder = remember { VoiceRecorder(context) }
    val isRecording = remember { mutableStateOf(false) }
    val recordedFile = remember { mutableStateOf<String?>(null) }
    val recordingSeconds = remember { mutableIntStateOf(0) }
    val selectionMode = remember { mutableStateOf(false) }
    val mentionQuery = remember { mutableStateOf<String?>(null) }
    val selectionCount = remember { mutableIntStateOf(0) }
    val selectedItems = remember { mutableStateOf<String?>(null) }
    val attachmentPreview = remember { mutableStateOf<MediaItem?>(null) }
    val appearance = remember { mutableStateOf(ChatAppearance()) }
    val forwardTarget = remember(chatKey) { mutableStateOf<Message?>(null) }
    // The search bar's states: the query, the shown match, the field's focus and the status line.
    val searchQuery = remember(chatKey) { mutableStateOf("") }
    val searchMatchIndex = remember(chatKey) { mutableIntStateOf(0) }
    val searchFocus = remember { FocusRequester() }
    val searchStatus = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    // A new message scrolls the list to the bottom, as the row count grows.
    LaunchedEffect(vm.messages.size) {
        if (vm.messages.isNotEmpty()) listState.animateScrollToItem(vm.messages.size - 1)
    }
    val send: () -> Unit = {
        val text = draft.value.trim()
        if (text.isNotEmpty()) {
            sendFromComposer(vm, text, replyTarget, editingMessage)
            draft.value = ""
        }
    }
    Column(Modifier.fillMaxSize().background(Color(palette.glassFill.toULong()))) {
        ChatTopBarNeon(
            title = vm.currentChatName,
            palette = palette.toChatColors(),
            onBack = onBack,
            modifier = Modifier,
            topBarElevation = 0f,
            topBarColor = AppColors.headerColor.copy(alpha = 0.08f),
            // The peer's avatar, as the message rows draw it (their first letter while it loads).
            avatar = {
                ProfileComponents.mediaAvatarCircle(
                    vm, vm.currentPeerAvatarIds.firstOrNull().orEmpty(), vm.currentChatName.take(1).uppercase().ifEmpty { "?" },
                    Modifier.fillMaxSize(), 15.sp,
                )
            },
            status = {},
            onSubtitleClick = null,
            subtitle = null,
            actions = {
                NeonIconButton(Icons.Default.Search, "Поиск", palette, { vm.chatSearchActive = !vm.chatSearchActive })
                NeonIconButton(Icons.Default.SportsEsports, "Игра", palette, onOpenGame)
            },
        )
        LazyColumn(
            Modifier.fillMaxWidth().weight(1f),
            state = listState,
            contentPadding = PaddingValues(horizontal = 8.dp, vertical = 6.dp),
        ) {
            itemsIndexed(vm.messages, key = { _, message -> message.id }) { _, message ->
                val mine = message.sender == vm.publicKey
                val onLongPress = LongPressSelectAction(message, haptic, menuMessage)
                Box(
                    chat.SwipeRefreshIndicator(Modifier.fillMaxWidth(), highlightedId.value, message.id, mine)
                        .pointerInput(message.id) { detectTapGestures(onLongPress = { onLongPress.invoke() }) }
                        .padding(vertical = 2.dp),
                ) {
                    Bubble(
                        msg = message,
                        outgoing = mine,
                        appearance = appearance.value,
                        onEdit = { startEdit(message, editingMessage, draft) },
                        onDelete = { deleteTarget.value = message },
                        onReply = { replyTarget.value = message },
                        onPin = { vm.pinMessage(it) },
                        onReact = { id, emoji -> vm.reactMsg(id, emoji) },
                        senderName = if (mine) "" else vm.currentChatName,
                    )
                }
            }
        }
        // The search bar grows up out of the composer while the bar's search is on.
        AnimatedVisibility(
            visible = vm.chatSearchActive,
            enter = expandVertically(expandFrom = Alignment.Bottom) + fadeIn(),
            exit = shrinkVertically(shrinkTowards = Alignment.Bottom) + fadeOut(),
        ) {
            val searchOn = remember { mutableStateOf(true) }
            ChatSearchBarContent(vm, searchQuery, searchMatchIndex, searchFocus, scope, listState, keyboard, searchOn, searchStatus)
        }
        // The reply and edit banners above the composer, as the bottom area (line 1924) shows them.
        val reply = replyTarget.value
        ChatContextBanners.replyBanner(
            reply?.id, reply?.let { previewText(it) }, reply?.let { if (it.sender == vm.publicKey) "Вы" else vm.currentChatName },
            false,
        ) { replyTarget.value = null }
        val edited = editingMessage.value
        if (edited != null) {
            ChatContextBanners.editBanner(edited.text) {
                editingMessage.value = null
                draft.value = ""
            }
        }
        val recordButton = rememberComposableLambda(
            -1236821146, true,
            ChatScreenContent6(
                palette.toChatColors(), haptic, context, recorder, vm, isRecording, recordedFile, recordingSeconds,
                selectionMode, mentionQuery, selectionCount, selectedItems, attachmentPreview,
            ),
        )
        ChatComposerNeon(
            text = draft,
            onValueChange = { draft.value = it },
            palette = palette,
            onSend = send,
            onAttach = onOpenFilePicker,
            modifier = Modifier.navigationBarsPadding().imePadding(),
            placeholder = replyTarget.value?.let { "Ответ: " + previewText(it).take(40) },
            canSend = true,
            recordButton = recordButton as @Composable () -> Any?,
            sendButton = { NeonSendButton(palette, send, null, true) },
            unreadCount = 0,
            emojiOpen = emojiOpen.value,
            onToggleEmoji = { emojiOpen.value = !emojiOpen.value },
            emojiPanel = {},
            sheet = null,
            inputModifier = Modifier,
            onScrollTo = null,
            editing = editingMessage.value != null,
            visible = true,
            onRecordPress = {},
            onToggleLink = {},
            onPickAttachment = null,
            onDownload = null,
            onShare = null,
            onContextAction = {},
            onSessionStart = {},
            onSessionEnd = {},
        )
    }
    val menuFor = menuMessage.value
    if (menuFor != null) {
        val mine = menuFor.sender == vm.publicKey
        val close = { menuMessage.value = null }
        // Positional, in MessageActionMenu's order (its compiled body names the slots: reply,
        // forward, the author flag, edit, pin and delete are the ones the chat fills).
        MessageActionMenu(
            true, menuFor, mine, menuFor.text, close, close, { m, emoji -> vm.reactMsg(m.id, emoji) },
            { replyTarget.value = menuFor }, { forwardTarget.value = it }, null, null,
            { startEdit(menuFor, editingMessage, draft) }, null, null, null,
            { vm.pinMessage(menuFor.id) }, { deleteTarget.value = menuFor },
        )
    }
    val toForward = forwardTarget.value
    if (toForward != null) {
        MessageDialogs.ForwardMessageDialog(toForward, ArrayList(vm.friends), { forwardTarget.value = null }) { friend ->
            // The forwarded copy goes to the picked chat by the same send path.
            vm.sendMessage(friend.publicKey, previewText(toForward))
            forwardTarget.value = null
        }
    }
    val toDelete = deleteTarget.value
    if (toDelete != null) {
        MessageDialogs.DeleteMessageConfirmDialog(toDelete, { deleteTarget.value = null }) {
            vm.deleteMessage(toDelete.id)
            deleteTarget.value = null
        }
    }
}

/** Puts [message] into the composer for editing: its text becomes the draft. */
private fun startEdit(message: Message, editing: MutableState<Message?>, draft: MutableState<String>) {
    editing.value = message
    draft.value = message.text
}

/**
 * The composer's send: an edit replaces the edited message's text, otherwise [text] goes to the
 * open chat through the view model's send path, as a reply to [reply] while one is chosen.
 */
private fun sendFromComposer(vm: GarrotecViewModel, text: String, reply: MutableState<Message?>, editing: MutableState<Message?>) {
    val chatId = vm.currentChatId ?: return
    val edited = editing.value
    if (edited != null) {
        // The server is told over /api/edit_message; the open chat shows the new text at once.
        vm.io { runCatching { vm.api.editMessage(chatId, edited.id, text) } }
        val index = vm.messages.indexOfFirst { it.id == edited.id }
        if (index >= 0) vm.messages[index] = vm.messages[index].copy(text = text, isEdited = true)
        editing.value = null
        return
    }
    val replyTo = reply.value
    vm.sendMessage(chatId, text, replyTo?.id, replyTo?.let { previewText(it) }, replyTo?.sender)
    reply.value = null
}
