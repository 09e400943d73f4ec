package app.ui.compose

import kotlinx.coroutines.launch
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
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
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.ui.layout.onGloballyPositioned
import app.media2.VoiceRecorder
import ui.chat.ChatContextBanners
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.chat.ChatAppearance
import ui.chat.ChatComposerNeon
import ui.chat.RecentEmojiStore
import ui.chat.SecretSymbolEffect
import ui.chat.ChatTopBarNeon
import ui.chat.NeonIconButton
import ui.chat.toChatColors
import android.content.Context
import android.net.Uri
import androidx.compose.material.icons.filled.Timer
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import app.camera2.QuickCameraScreen
import app.camera2.PhotoEditorDialog
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.asPaddingValues
import androidx.compose.foundation.layout.navigationBars
import kotlinx.coroutines.launch
import app.camera2.QuickMediaSheet
import app.media2.MediaUtils
import keyboard.ui.KeyboardSettings
import keyboard.ui.MediaKind
import keyboard.ui.InputMode
import keyboard.ui.KeyboardRefAdapter
import ui.chat.ComposerVisibilityContent
import ui.chat.TopBarNeonLambda
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import su.garrotec.viewmodel.scrollToMessage
import ui.chat.ChatAppearanceDialog
import ui.chat.ChatFavorites
import ui.chat.ChatAppearanceStore
import ui.chat.ChatPinStore
import androidx.compose.animation.core.Animatable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import app.cat.rememberCatPerchRegistry
import app.chess.ui.ChatScreenActionHandler
import kotlinx.coroutines.launch
import androidx.compose.ui.draw.drawBehind
import ui.chat.ChatBackgroundDrawer
import ui.chat.SecretSymbolEffectOverlay

/*
 * The open chat (GarrotecChatScreen.kt's ChatScreen). Its pieces stand in
 * ChatScreenContent4 (the top column, line 1432), ChatScreenContent3 (the bottom area with the
 * composer, line 1924), ChatMessageContent2 and ChatScreenContent5 (a message row and its bubble,
 * lines 3102 and 3244). The top column, the message area (ChatScreenContent7, its rows
 * ChatMessageContent2 and ChatScreenContent5) and the bottom area (with the send button,
 * SendButtonLambda, line 2586) are called below with the states this body creates; the in-app
 * keyboard, the sheets and dialogs follow them.
 */

/**
 * The open chat: the neon top bar with the peer's name, the messages as bubbles, and the neon
 * composer. A long press on a message opens its action menu; a text sent from the composer goes to
 * the view model's send path (as a reply while one is chosen, as an edit while one is being
 * edited). [onOpenFilePicker] is the composer's attach button, [onOpenGame] the attachment sheet's games,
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
    // The emoji panel's recent emoji, kept by RecentEmojiStore; a picked emoji joins the draft.
    val emojiStore = remember(context) { RecentEmojiStore(context) }
    val recentEmojis = remember { mutableStateOf(emojiStore.getRecentEmojis()) }
    // What an emoji sent from the panel takes and moves: the sent count, the secret symbol effect
    // it may start (and its restart tick), and the reply fields it is sent with and clears.
    val emojiSent = remember { mutableIntStateOf(0) }
    val secretEffect = remember { mutableStateOf<SecretSymbolEffect?>(null) }
    val secretEffectTick = remember { mutableIntStateOf(0) }
    val emojiReplyId = remember(chatKey) { mutableStateOf("") }
    val emojiReplyText = remember(chatKey) { mutableStateOf("") }
    val emojiReplySender = remember(chatKey) { mutableStateOf("") }
    val recorder = remember { VoiceRecorder(context) }
    val isRecording = remember { mutableStateOf(false) }
    val recordedFile = remember { mutableStateOf<String?>(null) }
    val recordingSeconds = remember { mutableIntStateOf(0) }
    val selectionMode = remember { mutableStateOf(false) }
    val mentionQuery = remember { mutableStateOf<String?>(null) }
    val selectionCount = remember { mutableIntStateOf(0) }
    val selectedItems = remember { mutableStateOf<String?>(null) }
    val attachmentPreview = remember { mutableStateOf<MediaItem?>(null) }
    // The chat's appearance (theme, bubbles, send effect) is kept per chat by ChatAppearanceStore.
    val appearanceStore = remember(context) { ChatAppearanceStore(context) }
    val appearance = remember(chatKey) { mutableStateOf(appearanceStore.loadAppearance(chatKey)) }
    val appearanceOpen = remember { mutableStateOf(false) }
    val forwardTarget = remember(chatKey) { mutableStateOf<Message?>(null) }
    // The search bar's states: the query, the shown match, the field's focus and the status line.
    val searchQuery = remember(chatKey) { mutableStateOf("") }
    val searchMatchIndex = remember(chatKey) { mutableIntStateOf(0) }
    val searchFocus = remember { FocusRequester() }
    val searchStatus = remember { mutableStateOf("") }
    val scope = rememberCoroutineScope()
    val keyboard = LocalSoftwareKeyboardController.current
    // The attachments' states: the quick media sheet, the quick camera, the queue of picked media
    // (below), the video played full screen and the disappearing-timer dialog.
    val mediaSheetOpen = remember { mutableStateOf(false) }
    // The composer's attach button opens the «Вложение» sheet (ChatAttachmentSheetContent): its
    // view-once switch marks the photos and videos sent from it; «Приложения» opens the apps page.
    val attachSheetOpen = remember { mutableStateOf(false) }
    val viewOnce = remember(chatKey) { mutableStateOf(false) }
    val appsOpen = remember { mutableStateOf(false) }
    val deviceMediaOpen = remember { mutableStateOf(false) }
    val stickerTrayOpen = remember { mutableStateOf(false) }
    val cameraOpen = remember { mutableStateOf(false) }
    // Picked media join the queue as photos (bytes) or videos (uris) through MediaImportLoader,
    // which also names what the queue holds and opens its sheet.
    val mediaQueue = remember(chatKey) { mutableStateOf<List<MediaQueueItem>>(emptyList()) }
    val queueKind = remember(chatKey) { mutableStateOf("") }
    val queueOpen = remember(chatKey) { mutableStateOf(false) }
    val addToQueue: (List<Uri>) -> Unit = { uris -> scope.launch { MediaImportLoader(uris, context, mediaQueue, queueKind, queueOpen)() } }
    // Recent media picked together in the quick sheet join it through loadChannelMedia, which keeps the newest photo's bytes.
    val lastPickedPhoto = remember(chatKey) { mutableStateOf<ByteArray?>(null) }
    val playingVideo = remember { mutableStateOf<Message?>(null) }
    // The message whose photo is open in the media viewer (it pages through the chat's media).
    val viewedMedia = remember(chatKey) { mutableStateOf<Message?>(null) }
    // The view-once message open in its viewer.
    val viewOnceOpen = remember(chatKey) { mutableStateOf<Message?>(null) }
    val timerDialogOpen = remember { mutableStateOf(false) }
    // The delete-messages dialog (ChatMessageDeleteDialog) and its «Весь чат» second confirmation.
    val deleteDialogOpen = remember(chatKey) { mutableStateOf(false) }
    val wipeConfirmOpen = remember(chatKey) { mutableStateOf(false) }
    // A photo opened from the sheet or shot by the camera goes through the photo editor first.
    // Its bytes are read off the main thread by SnapshotLoader (a toast when they can't be read).
    val editingPhoto = remember { mutableStateOf<app.camera2.BytesMediaSource?>(null) }
    val editPhoto: (Uri) -> Unit = { uri -> scope.launch { SnapshotLoader(vm, context, app.camera2.RecentMedia(uri, false, 0L, 0L), editingPhoto).invoke(this) } }
    // The in-app keyboard (not an IME) shows under the composer while its field has focus and the
    // keyboard is switched on in its settings; it types into the draft through a TextFieldValue.
    val keyboardSettings = remember(context) { KeyboardSettings.get(context) }
    val composerFocused = remember { mutableStateOf(false) }
    val focusManager = LocalFocusManager.current
    val draftValue = remember(chatKey) { mutableStateOf(TextFieldValue("")) }
    val inAppKeyboard = composerFocused.value && keyboardSettings.enabled.value
    LaunchedEffect(inAppKeyboard) { if (inAppKeyboard) keyboard?.hide() }
    // The chat's own sounds (send tap, swish) are loaded once, when a chat first opens.
    LaunchedEffect(Unit) { AudioFocusInitializer(context).invoke(this) }
    // An opened chat scrolls to its end; a new message follows it while the list is near the end.
    LaunchedEffect(chatKey) { ScrollToLastMessageEffect(listState, vm).invoke(this) }
    LaunchedEffect(vm.messages.size) { ScrollToLastMessageJob(vm.messages.size, vm, listState).invoke(this) }
    // A send that asks for the newest message (the view model's nonce) scrolls there (ScrollToLatestEffect).
    LaunchedEffect(vm.scrollToLatestNonce) { ScrollToLatestEffect(listState, vm) }
    // An opened chat asks for its pinned message; a message the view model points at (its
    // scroll request) is scrolled to and highlighted.
    LaunchedEffect(chatKey) { PinnedMessageLoader(vm) }
    // An opened bot chat looks up the bot's Mini App once (botWebAppIndex, which the bot cards read).
    LaunchedEffect(chatKey) { botWebAppEffect(vm, vm.isBotPeer(chatKey)) }
    // An opened chat fetches the peer's presence (what the peer shares with this account).
    LaunchedEffect(chatKey) { ChatOpenerCoroutine(vm, context.applicationContext as su.garrotec.GarrotecApplication).run() }
    // The open chat's reloading (started by openChat) stops when the chat screen leaves (PollingDisposable mode 0).
    DisposableEffect(Unit) { ViewModelActionLambda(vm, 10)(null) as androidx.compose.runtime.DisposableEffectResult }
    val scrolling = remember { mutableStateOf<Any?>(false) }
    @Suppress("UNCHECKED_CAST")
    LaunchedEffect(vm.scrollToTrigger) { ScrollToMessageAction(vm, listState, highlightedId as MutableState<Any?>, scrolling).run() }
    // The search runs as the query is typed (after a short pause) while the search bar is open.
    LaunchedEffect(searchQuery.value, vm.chatSearchActive) { chatSearchDebounce(vm, searchQuery) }
    // Opening the chat's search focuses its field; closing it clears the query and the matches (SearchFocusEffect).
    LaunchedEffect(vm.chatSearchActive) { SearchFocusEffect(vm, searchFocus, keyboard, searchQuery, searchMatchIndex)(this) }
    // A reply chosen on a message fills the reply's id, text and sender, which the send pieces
    // read and clear after sending; cleared there, the reply banner goes too.
    LaunchedEffect(replyTarget.value) {
        val reply = replyTarget.value
        emojiReplyId.value = reply?.id.orEmpty()
        if (reply == null) { emojiReplyText.value = ""; emojiReplySender.value = "" }
        // Named and cut as the reply setter does it: «Вы» or the chat's name, 120 characters of the text.
        else app.call.ui.ChatActionLambda(reply, vm, emojiReplyId, emojiReplyText, emojiReplySender, menuMessage, 7)()
    }
    LaunchedEffect(emojiReplyId.value) { if (emojiReplyId.value.isEmpty()) replyTarget.value = null }
    // A peer's message arriving runs the arrival pass (MessageArrivalAnimation): a secret symbol in
    // it starts the symbol effect (drawn over the list), and the list glows briefly (the glow drawn
    // by ChatBackgroundDrawer's glow mode is a guess at where the original showed that alpha).
    val arrivalGlow = remember { Animatable(0f) }
    val arrivalLastId = remember(chatKey) { mutableStateOf<String?>(null) }
    val arrivalLastKey = remember(chatKey) { mutableStateOf<String?>(null) }
    val lastMessage = vm.messages.lastOrNull()
    LaunchedEffect(lastMessage?.id, lastMessage?.text) {
        MessageArrivalAnimation(lastMessage, vm, arrivalGlow, arrivalLastId, arrivalLastKey, secretEffect, secretEffectTick).run()
    }
    // The composer's send (an edit while one is open, else a new message, as a reply while one is
    // chosen), as the send button's tap does it.
    val send: () -> Unit = {
        MessageDialogs.submitMessage(
            haptic, vm, context, draft, editingMessage, emojiReplyId, emojiReplyText, emojiReplySender, emojiSent, secretEffect,
            secretEffectTick, false,
        )
    }
    // The send button's gestures (SendButtonLambda, GarrotecChatScreen.kt:2586): its radial menu,
    // the drafts it saves and the live apps it opens; a send with effect opens the appearance
    // dialog, where the send effect is chosen (a guess), and the media tray the quick media sheet.
    val draftPrefs = remember(context) { context.getSharedPreferences("garrotec_chat_drafts", Context.MODE_PRIVATE) }
    val radialMenuOpen = remember { mutableStateOf<Any?>(false) }
    val liveModeOpen = remember { mutableStateOf<Any?>(false) }
    val emojiFly = remember { ui.chat.EmojiInputState() }
    // The bubble pieces' own states: the edit they start (its id and original text; the text is
    // the draft), the picture they open as bytes, the bot web app and payment a bot button asks
    // for, and the bot screens dismissed (kept by DismissedMessagesUpdater).
    val editId = remember(chatKey) { mutableStateOf("") }
    val editOriginal = remember(chatKey) { mutableStateOf("") }
    LaunchedEffect(editId.value) { vm.messages.firstOrNull { it.id == editId.value }?.let { editingMessage.value = it; editId.value = "" } }
    val bubbleImage = remember { mutableStateOf<ByteArray?>(null) }
    val bubbleImageOpen = remember { mutableStateOf(false) }
    val botWebAppUrl = remember { mutableStateOf<String?>(null) }
    val botPayment = remember { mutableStateOf<BotPaymentRequest?>(null) }
    // The list rows' states: the ids already dropped in and an open media group. The media
    // groups, the bot screens hidden and the cat's perches are ChatScreenContent7's own.
    val dropShown = remember(chatKey) { SelectionState() }
    // A new message sets the newest id that its row drops in by (ScrollToNewMessages) and is
    // followed while the list is near its end.
    val followNew = remember(chatKey) { mutableStateOf(false) }
    val followedCount = remember(chatKey) { mutableIntStateOf(0) }
    LaunchedEffect(vm.messages.size) { ScrollToNewMessages(vm, listState, dropShown, followNew, followedCount).invoke(this) }
    val mediaGroupOpen = remember { mutableStateOf(false) }
    // The bottom area's own states (ChatScreenContent3): the draft saved for this chat (its hint
    // restores or drops it, under "chat_draft:" in the drafts' preferences), the composer field's
    // focus, the search bar's open flag (its close clears it, which ends the search), the typing
    // notice's last time, the in-app keyboard's text and mode, and the press time of a held record.
    val savedDraft = remember(chatKey) { mutableStateOf(draftPrefs.getString("chat_draft:$chatKey", "") ?: "") }
    val inputFocus = remember { FocusRequester() }
    val searchOn = remember { mutableStateOf(true) }
    LaunchedEffect(searchOn.value) { if (!searchOn.value) { vm.chatSearchActive = false; searchOn.value = true } }
    val lastTypingTime = remember(chatKey) { mutableStateOf<Any>(0L) }
    val keyboardText = remember { mutableStateOf<Any?>("") }
    val keyboardMode = remember { mutableStateOf<Any?>(InputMode.KEYS) }
    val recordPressedAt = remember { mutableStateOf<Any?>(0L) }
    // A voice note kept for its preview (its file is recordedFile) and its length; a video note
    // recorded through videoSession: the camera preview's state, the note kept for its preview
    // (mentionQuery holds its file), its length, its sending flag and the message it answers.
    val recordedSeconds = remember { mutableIntStateOf(0) }
    val videoSession = remember(context) { app.media2.CameraRecordSession(context) }
    val cameraPreview = remember { mutableStateOf<List<MediaItem>?>(null) }
    val videoSeconds = remember { mutableIntStateOf(0) }
    val videoParked = remember { mutableStateOf(false) }
    val videoSending = remember { mutableStateOf(false) }
    val videoReplyId = remember(chatKey) { mutableStateOf("") }
    val videoReplyText = remember(chatKey) { mutableStateOf("") }
    // While a voice or video note records, its seconds count up (countdownTicker, and its twin
    // channelLoadingPoller for the second counter).
    LaunchedEffect(isRecording.value) { countdownTicker(isRecording, recordingSeconds) }
    LaunchedEffect(selectionMode.value) { channelLoadingPoller(selectionMode, selectionCount) }
    // A voice or video note or a call that waited for its permissions goes on once they are granted
    // (PendingMessageDispatch, with the recording states the bottom area hands its taps).
    LaunchedEffect(MessageDialogs.permissionGrants.intValue) {
        PendingMessageDispatch(
            MessageDialogs.pendingPermissionRequest, recorder, context, vm, isRecording, recordedFile, recordingSeconds,
            selectionMode, mentionQuery, selectionCount, selectedItems,
        ).run()
    }
    // A request waits only while its chat is open.
    DisposableEffect(chatKey) { onDispose { MessageDialogs.pendingPermissionRequest.value = null } }
    // A focus asked of the composer (the view model's nonce) goes to its field (FocusRequestEffect).
    LaunchedEffect(vm.composerFocusRequestNonce) { FocusRequestEffect(vm, inputFocus, keyboard)() }
    // The attachment actions' pickers (the bottom area's ChatActionHandler): the gallery's media
    // join the queue, a document goes out as a file (ChannelActions.importFile), a music file as a track,
    // and the camera permission, once given, opens the quick camera.
    val importStatus = remember { mutableStateOf("") }
    val importFlag = remember { mutableStateOf(false) }
    // ChannelActionLambda 0: a picked document is imported on the IO dispatcher.
    @Suppress("UNCHECKED_CAST")
    val importPicked = remember(scope, context, vm) { ChannelActionLambda(scope, context, vm, importFlag, importFlag, importStatus, 0) } as (Uri?) -> Unit
    val pickMedia = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.PickVisualMedia()) { uri ->
        if (uri != null) addToQueue(listOf(uri))
    }
    val pickDocument = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.OpenDocument(), importPicked)
    // A picked music file is read into a track (UriPickerCallback 0 runs AttachmentUploader), whose
    // effect picker below sends it with the chosen effect.
    val pickedMusic = remember(chatKey) { mutableStateOf<Any?>(null) }
    val pickAudio = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent(), UriPickerCallback(scope, context, vm, pickedMusic, 0) as (Uri?) -> Unit)
    val cameraPermission = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.RequestPermission()) { granted ->
        if (granted) cameraOpen.value = true
    }
    // The chat's overview (ChatContent: its tabs of music, links and favorites), opened by a tap on
    // the bar's title (ChatScreenContent4's 5th value); a message picked there is scrolled to.
    val overviewOpen = remember(chatKey) { mutableStateOf(false) }
    val overviewPick = remember(chatKey) { mutableStateOf<Message?>(null) }
    val overviewLoading = remember { mutableStateOf(false) }
    LaunchedEffect(overviewPick.value) {
        val picked = overviewPick.value ?: return@LaunchedEffect
        overviewOpen.value = false
        ChatMessageLoader(picked, vm, listState, highlightedId, overviewLoading).invoke(this)
    }
    Column(Modifier.fillMaxSize().background(Color(palette.glassFill.toULong()))) {
        // The top column (ChatScreenContent4, GarrotecChatScreen.kt:1432): the neon bar with its
        // actions (ChatTopBarNeon: lock, calls, search, the «Ещё» menu and the block dialog), the
        // music message pinned in this chat (its mini player), the AI sheet and the chat's live
        // apps. The bar's bot flag and bot id are the 10th and 11th values; its menu opens the
        // timer and appearance dialogs by the 14th and 17th (see MessageMenuContent), and the
        // search button clears the 22nd, the search query. Its 5th (the subtitle's tap) opens the
        // overview (ChatContent).
        // The menu's «Очистить историю» opens the delete-messages dialog by the 25th value.
        val musicPins = remember(context) { ChatPinStore.getInstance(context) }
        val musicPinCount = remember(chatKey) { mutableStateOf(0) }
        // An unpin bumps the count, so the pin is read again.
        val pinnedMusicId = remember(chatKey, musicPinCount.value) { musicPins.getPinned(chatKey) }
        val pinnedMusic = vm.messages.firstOrNull { it.id == pinnedMusicId }
        @Suppress("UNCHECKED_CAST")
        val highlighted = highlightedId.let { it as MutableState<String?> }
        val botChat = vm.isBotPeer(chatKey)
        val topColumn = rememberComposableLambda(150711028, true, ChatScreenContent4(
            vm, remember { Animatable(0f) }, palette, onBack, overviewOpen, pinnedMusic, chatKey, context, null,
            botChat, if (botChat) chatKey else "", recorder, remember { mutableStateOf<String?>(null) }, timerDialogOpen, replyTarget,
            remember { mutableIntStateOf(0) }, appearanceOpen, remember { mutableStateOf<String?>(null) }, remember { mutableIntStateOf(0) },
            remember { mutableStateOf(FpvReportSheet()) }, remember { mutableStateOf<Message?>(null) }, retyped(searchQuery), remember { mutableStateOf("") },
            "", retyped(deleteDialogOpen), palette.toChatColors(), highlighted, scope,
            musicPins, listState, 0, musicPinCount, highlighted, remember { mutableStateOf(false) }, forwardTarget,
            remember { mutableStateOf<lios.AppSession?>(null) }, remember { mutableStateOf(false) },
        ))
        (topColumn as @Composable () -> Unit)()
        // A music message of this chat that is playing (and is not the pinned one) shows its mini
        // player under the top column (ChatMessageContent, the screen's AnimatedVisibility) until
        // its player is dismissed.
        val playingMusicId = MusicPlayer.playbackState.value.musicId
        val playingMusic = remember(chatKey) { mutableStateOf<Message?>(null) }
        LaunchedEffect(playingMusicId, pinnedMusicId, vm.messages.size) {
            playingMusic.value = vm.messages.firstOrNull {
                playingMusicId.isNotEmpty() && it.id != pinnedMusicId && (it.musicData.isNotEmpty() || it.musicTitle.isNotEmpty()) &&
                    MessageDialogs.toMusicTrack(it).id == playingMusicId
            }
        }
        AnimatedVisibility(playingMusic.value != null) {
            ChatMessageContent(
                playingMusic.value, context, vm, remember(musicPins) { ui.chat.MessageActionCallbacks(musicPins) }, scope, listState,
                0, chatKey, playingMusic, highlighted, remember { mutableStateOf(false) }, playingMusic,
            )
        }
        // The message area (ChatScreenContent7): the backdrop, the key-change notice, the list
        // (ChatLazyListBuilder, its rows MessageListItem), the bot's trust banner, the pinned
        // strip, the scroll-down button, the effect overlays and the cat. Its states follow the
        // order its list hands them to the rows (the stand-in list's order); the gesture handler
        // takes the send button's states (SendButtonLambda). The media send effect's kind and tick
        // are the ones the bottom area's voice and video sends set (ChatScreenContent3); the upload
        // preview's states are set by nothing yet.
        val uploadKind = remember(chatKey) { mutableStateOf("") }
        val uploadBytes = remember(chatKey) { mutableStateOf<ByteArray?>(null) }
        val uploadCaption = remember(chatKey) { mutableStateOf("") }
        val uploadUri = remember(chatKey) { mutableStateOf<Uri?>(null) }
        val mediaSendTick = remember { mutableIntStateOf(0) }
        val mediaSendKind = remember { mutableStateOf(ui.chat.AttachmentKind.entries[0]) }
        val loading = rememberUpdatedState(vm.isLoading)
        val messageArea = ChatScreenContent7(
            androidx.compose.ui.platform.LocalView.current, editOriginal, vm, haptic, context, emojiSent,
            retyped(secretEffect), secretEffectTick, emojiFly, scope, draftPrefs, retyped(savedDraft),
            palette.toChatColors(), remember { mutableStateOf(false) }, retyped(remember { mutableStateOf<Any?>(null) }),
            retyped(editId), retyped(emojiReplyId), retyped(emojiReplyText),
            retyped(emojiReplySender), retyped(mediaSheetOpen), retyped(radialMenuOpen),
            retyped(liveModeOpen), vm.isBotPeer(chatKey), listState, dropShown, loading, appearance, 70f, 0, chatKey,
            retyped(highlightedId), replyTarget, retyped(mediaGroupOpen), retyped(replyTarget),
            retyped(deleteTarget), retyped(draft), retyped(forwardTarget),
            retyped(bubbleImage), bubbleImageOpen, retyped(menuMessage), retyped(botWebAppUrl),
            retyped(botPayment), retyped(uploadKind), retyped(uploadBytes),
            retyped(uploadCaption), retyped(uploadUri), remember { mutableStateOf(0f) }, mediaSendTick,
            mediaSendKind,
        )
        Box(Modifier.fillMaxWidth().weight(1f).drawBehind(ChatBackgroundDrawer(arrivalGlow, palette.toChatColors().accent, 3))) {
            CompositionLocalProvider(
                LocalPlayVideo provides { playingVideo.value = it }, LocalOpenMedia provides { viewedMedia.value = it },
                LocalOpenViewOnce provides { viewOnceOpen.value = it }, LocalLoadMedia provides remember(vm) { LoadMediaLambda(vm, 0) },
                LocalLoadPhoto provides remember(vm) { ViewModelFunctionRef(vm, 1) as suspend (Message) -> android.graphics.Bitmap? },
                LocalCurrentUserId provides vm.publicKey, LocalServerUrl provides vm.api.baseUrl,
            ) { messageArea(PaddingValues()) }
        }
        // The bottom area (ChatScreenContent3, GarrotecChatScreen.kt:1924): the saved draft's hint,
        // the timer bar, the search bar, the reply and edit banners, the voice and video note bars
        // and previews, and the composer with its send, record and emoji pieces. Its states follow
        // the order of its constructor. It is told apart from the rest of the column by its focus,
        // which shows the in-app keyboard under it (the search field's focus does not).
        val bottomArea = ChatScreenContent3(
            savedDraft, draft, draftPrefs, vm, null, videoSession, context, scope, retyped(mediaSendKind), mediaSendTick,
            recorder, inputFocus, draft, palette, haptic, emojiSent, retyped(secretEffect), secretEffectTick, composerFocused,
            emojiOpen, listState, launcher(pickMedia), launcher(cameraPermission), launcher(pickDocument), launcher(pickAudio),
            appearance.value, 0, chatKey, remember { mutableStateOf<String?>(null) }, searchOn, searchStatus, retyped(replyTarget),
            searchQuery, searchMatchIndex, searchFocus, keyboard, retyped(emojiReplyId), retyped(emojiReplyText),
            retyped(emojiReplySender), retyped(editingMessage), editOriginal, selectionMode, selectionCount, selectedItems,
            videoSending, mentionQuery, videoSeconds, videoParked, cameraPreview, videoReplyId, videoReplyText, isRecording,
            recordingSeconds, recordedFile, recordedSeconds, lastTypingTime, palette.toChatColors(), attachmentPreview, emojiFly,
            appearance, retyped(mediaSheetOpen), radialMenuOpen, liveModeOpen, emojiStore, retyped(recentEmojis),
            attachSheetOpen, retyped(cameraOpen), keyboardText, keyboardMode, retyped(recordPressedAt),
        )
        // The picker's «OK» imports (FilePickerContent2, MediaStagingStore): a tap puts the recognized text in the draft.
        StagedImports(MediaStagingStore.stagedForImport) { draft.value = it.text; MediaStagingStore.stagedForImport -= it }
        Box(Modifier.onFocusChanged { composerFocused.value = it.hasFocus && !vm.chatSearchActive }) {
            bottomArea(currentComposer, 0)
        }
        AnimatedVisibility(inAppKeyboard, Modifier.navigationBarsPadding()) {
            val value = draftValue.value.takeIf { it.text == draft.value } ?: TextFieldValue(draft.value, TextRange(draft.value.length))
            val addOne: (Uri) -> Unit = { addToQueue(listOf(it)) }
            ComposerVisibilityContent(
                value, { draftValue.value = it; draft.value = it.text }, draft.value, send, focusManager,
                { if (recorder.start()) isRecording.value = true },
                { emojiOpen.value = !emojiOpen.value }, { attachSheetOpen.value = true }, {},
                { kind ->
                    when (kind) {
                        MediaKind.CAMERA, MediaKind.VIDEO -> cameraOpen.value = true
                        MediaKind.VOICE -> if (recorder.start()) isRecording.value = true
                        MediaKind.MEDIA_PANEL -> mediaSheetOpen.value = true
                        else -> onOpenFilePicker()
                    }
                },
                addOne, { uri -> val once = viewOnce.value; scope.launch(kotlinx.coroutines.Dispatchers.IO) { sendPickedMedia(vm, context, uri, null, viewOnce = once) } }, {}, { mediaSheetOpen.value = true }, {},
            ).invoke(this)
        }
    }
    if (attachSheetOpen.value) {
        val close = { attachSheetOpen.value = false }
        ModalBottomSheet(onDismissRequest = close, containerColor = Color(0xFF0D1322), contentColor = Color.White) {
            ChatAttachmentSheetContent(
                viewOnce.value, { viewOnce.value = it },
                onMediaClick = { close(); mediaSheetOpen.value = true },
                onPhotoClick = { close(); cameraOpen.value = true },
                onVideoClick = { close(); cameraOpen.value = true },
                onAudioClick = { close(); pickAudio.launch("audio/*") },
                onDocumentClick = { close(); pickDocument.launch(arrayOf("*/*")) },
                onStickerClick = { close(); stickerTrayOpen.value = true },
                onGamesClick = { close(); onOpenGame() },
                onAppsClick = { close(); appsOpen.value = true },
                // «Компьютер» opens the media library shared with the computer (deviceMediaDialog).
                onComputerClick = { close(); deviceMediaOpen.value = true },
                onTimerClick = { close(); timerDialogOpen.value = true },
            )
        }
    }
    if (deviceMediaOpen.value) app.call.ui.deviceMediaDialog { deviceMediaOpen.value = false }
    if (appsOpen.value) {
        androidx.compose.ui.window.Dialog({ appsOpen.value = false }, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
            // The chat's Lios apps page (ComposeContent kind 5): the chat is the apps' target.
            app.miniapp.ui.ComposeContent(vm, vm.currentChatId ?: "", context, appsOpen)()
        }
    }
    // The attach button's quick media sheet: recent media go to the queue (or out at once), the
    // camera opens the quick camera, the gallery opens the file picker route, documents and music the system's
    // pickers (as the composer's ChatActionHandler: a document goes out as a file, a music file as a track).
    // A recent item sent at once from the sheet waits here until AttachmentSubmitter takes it:
    // the sheet closes and its upload starts (a photo as bytes, a video by its uri).
    val sendNow = remember { mutableStateOf<app.camera2.RecentMedia?>(null) }
    val uploadingImage = remember { mutableStateOf<Any?>(false) }
    LaunchedEffect(sendNow.value) { AttachmentSubmitter(sendNow, mediaSheetOpen, scope, uploadingImage, vm, context).run() }
    // What I am doing goes to the peer every few seconds (ChatIndicators.reportPeerActivity through
    // the view model's sendPeerActivity): a voice note or a video note recording, the sticker tray
    // or the emoji panel open, a photo uploading.
    @Suppress("UNCHECKED_CAST")
    ui.chat.ChatIndicators.reportPeerActivity(
        remember(vm) { KeyboardRefAdapter(vm) } as (String?) -> Unit, isRecording.value, selectionMode.value,
        stickerTrayOpen.value, emojiOpen.value, uploadingImage.value == true,
    )
    if (mediaSheetOpen.value) {
        val close = { mediaSheetOpen.value = false }
        QuickMediaSheet(
            onDismiss = close,
            onCamera = { close(); cameraOpen.value = true },
            onGallery = { close(); onOpenFilePicker() },
            onOpen = { close(); if (it.isVideo) addToQueue(listOf(it.uri)) else editPhoto(it.uri) },
            onSendNow = { sendNow.value = it },
            onDocument = { close(); pickDocument.launch(arrayOf("*/*")) },
            // «Голос» closes the sheet and starts a voice note once the microphone is allowed
            // (DialogOpenAction 0: the recording states in checkPermissionsThenProceed's order).
            onVoice = DialogOpenAction(mediaSheetOpen, context, recorder, vm, isRecording, recordedFile, recordingSeconds, selectionMode, mentionQuery, selectionCount, selectedItems, attachmentPreview, 0) as () -> Unit,
            onMusic = { close(); pickAudio.launch("audio/*") },
            onSendSelected = { picked -> close(); scope.launch { loadChannelMedia(picked, context, mediaQueue, lastPickedPhoto, queueKind, queueOpen) } },
            onMore = { close(); onOpenFilePicker() },
        )
    }
    if (cameraOpen.value) {
        val addRecent: (Uri) -> Unit = { cameraOpen.value = false; addToQueue(listOf(it)) }
        QuickCameraScreen({ cameraOpen.value = false }, { cameraOpen.value = false; editPhoto(it) }, { cameraOpen.value = false; onOpenFilePicker() }, addRecent, true)
    }
    // The picked media wait in the queue sheet (MediaQueueSheetContent), each with its caption;
    // «Фото» opens the camera, «Видео» the media sheet, the send button sends them in order.
    if (queueOpen.value && mediaQueue.value.isNotEmpty()) {
        val closeQueue = { queueOpen.value = false; mediaQueue.value = emptyList() }
        val sendQueue: (List<MediaQueueItem>) -> Unit = { items ->
            items.forEach { item ->
                val uri = item.videoUri
                val bytes = item.photoBytes
                if (item.type == "video" && uri != null) vm.sendVideo(uri, viewOnce.value, item.caption)
                else if (bytes != null) vm.sendPhoto(bytes, viewOnce.value, item.caption)
            }
            closeQueue()
        }
        ModalBottomSheet(onDismissRequest = closeQueue, containerColor = Color(0xFF0D1322), contentColor = Color.White) {
            MediaQueueSheetContent(
                WindowInsets.navigationBars.asPaddingValues().calculateBottomPadding(), mediaQueue, keyboard,
                { cameraOpen.value = true }, { mediaSheetOpen.value = true }, sendQueue,
            )
        }
    }
    // Seen to the end, the view-once media is consumed through the view model; closed before, it stays.
    viewOnceOpen.value?.let { m ->
        ViewOnceMediaViewer(m, vm, { vm.consumeViewOnce(m.id); viewOnceOpen.value = null }, { viewOnceOpen.value = null })
    }
    // The peer's key check that the bar's lock and the key-change notice ask for.
    if (vm.showKeyVerification) {
        val closeCheck = { vm.showKeyVerification = false }
        PeerKeyVerificationDialog(vm, chatKey, vm.currentChatName, vm.username, closeCheck, closeCheck)
    }
    val video = playingVideo.value
    if (video != null) {
        // A streamed video plays from the server's address, a stored one from its own marker.
        val stream = if (video.videoStreamUrl.isNotEmpty()) vm.api.baseUrl + video.videoStreamUrl else ""
        ChatFormatter.videoPlayerDialog(if (stream.isEmpty()) video.video else "", stream, video.id, context) { playingVideo.value = null }
    }
    viewedMedia.value?.let { PhotoViewer(it, vm.messages, vm) { viewedMedia.value = null } }
    // A shot or picked photo opens in the send preview first (app.camera2.SwipeSendPreview): swiped
    // left or sent by its arrow, it goes out with its caption (CaptionSubmitHandler); swiped down,
    // it opens in the photo editor.
    val photo = editingPhoto.value
    val photoEditorOpen = remember(photo) { mutableStateOf<Any?>(false) }
    if (photo != null && photoEditorOpen.value != true) {
        val sendStates = remember { List(8) { mutableStateOf<Any?>(null) } }
        val sentCount = remember { mutableIntStateOf(0) }
        @Suppress("UNCHECKED_CAST")
        val onSend = remember(photo) { CaptionSubmitHandler(photo, editingPhoto as MutableState<Any?>, photoEditorOpen, sendStates[0], sendStates[1], sentCount, vm, context, scope, sendStates[2], sendStates[3], sendStates[4], sendStates[5], sendStates[6], sendStates[7], listState) }
        androidx.compose.ui.window.Dialog({ editingPhoto.value = null }, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false, decorFitsSystemWindows = false)) {
            app.camera2.swipeSendPreview(photo, onSend, { editingPhoto.value = null }, "photo.jpg", { photoEditorOpen.value = true }, null)
        }
    }
    if (photo != null && photoEditorOpen.value == true) {
        PhotoEditorDialog(photo.bytes, { vm.sendPhoto(it, viewOnce.value); editingPhoto.value = null }) { editingPhoto.value = null }
    }
    if (appearanceOpen.value) {
        val save: (ChatAppearance) -> Unit = { appearance.value = it; appearanceStore.saveAppearance(chatKey, it) }
        ChatAppearanceDialog(appearance.value, { change -> save(appearance.value.change()) }, { save(ChatAppearance()) }) { appearanceOpen.value = false }
    }
    if (timerDialogOpen.value) {
        ChatFormatter.disappearTimerDialog(vm.disappearTimerSec, vm::setDisappearTimer) { timerDialogOpen.value = false }
    }
    // «Сделать стикером» from the menu: the message's picture opens in the sticker editor, whose
    // sticker the view model saves to my stickers.
    val stickerPicture = remember(chatKey) { mutableStateOf<android.graphics.Bitmap?>(null) }
    stickerPicture.value?.let { picture ->
        StickerEditor(picture, { stickerPicture.value = null }) { png, name -> vm.saveSticker(png, name, null); stickerPicture.value = null }
    }
    // The attach sheet's «Стикеры» opens the sticker tray; my stickers are loaded as it opens
    // (LoadStickersAction). Its «Создать стикер» picks a photo, which opens in the sticker editor.
    // The picked file is read by UriAttachmentLoader (its AttachmentSaver sends a video as
    // a video sticker, and hands a picture's bytes over with the editor's flag up).
    val stickerBytes = remember(chatKey) { mutableStateOf<ByteArray?>(null) }
    val stickerBytesReady = remember(chatKey) { mutableStateOf(false) }
    LaunchedEffect(stickerBytesReady.value) {
        // The editor gets the picture through BitmapDecoder (at most 1024 px, mutable).
        if (stickerBytesReady.value) BitmapDecoder(stickerBytes.value, stickerPicture)
        stickerBytesReady.value = false
    }
    val pickStickerPhoto = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) scope.launch(kotlinx.coroutines.Dispatchers.IO) { UriAttachmentLoader(context, uri, vm, stickerBytes, stickerBytesReady).load() }
    }
    // An attachment action handed to the open chat (vm.externalAttachmentAction) runs through
    // AttachmentActionHandler: a picked photo or video joins the queue.
    val pickPhoto = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri -> if (uri != null) addToQueue(listOf(uri)) }
    val pickVideo = androidx.activity.compose.rememberLauncherForActivityResult(androidx.activity.result.contract.ActivityResultContracts.GetContent()) { uri -> if (uri != null) addToQueue(listOf(uri)) }
    LaunchedEffect(vm.externalAttachmentAction) {
        AttachmentActionHandler(vm, pickPhoto, pickVideo, pickAudio, pickDocument, onOpenGame, mediaSheetOpen, stickerTrayOpen, context, recorder, isRecording,
            retyped(recordedFile), recordingSeconds, selectionMode, retyped(mentionQuery), selectionCount, retyped(selectedItems), retyped(attachmentPreview)).run()
    }
    if (stickerTrayOpen.value) {
        LaunchedEffect(Unit) { LoadStickersAction(vm).invoke(this) }
        StickerTray(
            vm.myStickers, { vm.sendSticker(it.stickerId) }, { stickerTrayOpen.value = false; pickStickerPhoto.launch("image/*") },
            { vm.deleteSticker(it.stickerId) }, { stickerTrayOpen.value = false }, { vm.sendPackSticker(it) },
        )
    }
    // The menu stays composed, collapsed, after it closes: its «Выделить фрагмент» dialog lives beside the DropdownMenu.
    val lastMenuMessage = remember(chatKey) { arrayOfNulls<Message>(1) }
    val menuFor = menuMessage.value?.also { lastMenuMessage[0] = it } ?: lastMenuMessage[0]
    if (menuFor != null) {
        val mine = menuFor.sender == vm.publicKey
        val close = { menuMessage.value = null }
        // Positional, in MessageActionMenu's order (its compiled body names the slots: reply,
        // forward, the author flag, edit, pin and delete are the ones the chat fills). Reply and
        // delete keep the message in their state (MessageActionHandler kinds 0 and 1).
        MessageActionMenu(
            menuMessage.value != null, menuFor, mine, menuFor.text, close, close, reactById { id, emoji -> vm.reactMsg(id, emoji) },
            MessageActionHandler(menuFor, retyped(replyTarget), 0), { forwardTarget.value = it }, null, null,
            { startEdit(menuFor, editingMessage, draft, editOriginal) }, { close() }, { m, _ ->
                close()
                scope.launch(kotlinx.coroutines.Dispatchers.IO) { stickerPicture.value = decodeMessageImage(m) { it?.let(vm.api::fetchFreshSignedMediaBytes) } }
            }, { close() },
            { vm.pinMessage(menuFor.id) }, MessageActionHandler(menuFor, retyped(deleteTarget), 1),
        )
    }
    (pickedMusic.value as MusicMessage?)?.let { track ->
        MusicEffectDialogs.showMusicEffectPicker(track, { pickedMusic.value = null }, { effectId ->
            vm.sendMusic(track.copy(effectId = effectId))
            pickedMusic.value = null
        }, vm.displayNameFor(chatKey))
    }
    val toForward = forwardTarget.value
    if (toForward != null) {
        MessageDialogs.ForwardMessageDialog(toForward, ArrayList(vm.friends), { forwardTarget.value = null }) { friend ->
            // The forward (of any kind: text, photo, video, voice, music, sticker, document) runs off
            // the main thread and ends with its toast.
            scope.launch { sendMessageCoroutine(context, friend, vm, toForward) }
            forwardTarget.value = null
        }
    }
    if (deleteDialogOpen.value) {
        ChatMessageDeleteDialog(vm, { deleteDialogOpen.value = false; wipeConfirmOpen.value = true }) { deleteDialogOpen.value = false }
    }
    if (wipeConfirmOpen.value) ChatWipeConfirmDialog(vm, wipeConfirmOpen)
    if (overviewOpen.value) {
        androidx.compose.ui.window.Dialog({ overviewOpen.value = false }, androidx.compose.ui.window.DialogProperties(usePlatformDefaultWidth = false)) {
            ChatContent(vm, ChatFavorites.version, chatKey, scope, listState, context, overviewPick, overviewOpen, overviewLoading)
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

/** A row of the chat's «Ещё» menu: [icon] is an icon piece, drawn as the row's leading icon. */
@Composable
fun ChatMenuRow(label: String, icon: Function2<*, *, *>, onClick: () -> Unit) {
    @Suppress("UNCHECKED_CAST")
    val draw = icon as (Composer, Int) -> Any?
    DropdownMenuItem(text = { Text(label) }, onClick = onClick, leadingIcon = { draw(currentComposer, 0) })
}

/**
 * Sends one picked media item [uri] to the open chat through the view model's send paths: a video
 * ([isVideo], or null to ask the content resolver) by its uri, anything else as photo bytes; [viewOnce] as the attach sheet set it.
 */
private fun sendPickedMedia(vm: GarrotecViewModel, context: Context, uri: Uri, isVideo: Boolean?, caption: String = "", viewOnce: Boolean = false) {
    val video = isVideo ?: (context.contentResolver.getType(uri)?.startsWith("video") == true)
    if (video) vm.sendVideo(uri, viewOnce, caption)
    else MediaUtils.readUriBytes(context, uri)?.let { vm.sendPhoto(it, viewOnce, caption) }
}

/** Puts [message] into the composer for editing: its text becomes the draft (and the edit banner's [original]). */
private fun startEdit(message: Message, editing: MutableState<Message?>, draft: MutableState<String>, original: MutableState<String>) {
    editing.value = message
    original.value = message.text
    draft.value = message.text
}

/** [react] as the menu declares its reaction callback: its reaction row (MultiCaseLambda kind 3) hands it the message's id, not the message. */
@Suppress("UNCHECKED_CAST")
private fun reactById(react: (String, String) -> Unit) = react as (Message, String) -> Unit

/** [state] as the type a piece's parameter declares: the pieces name the chat's states by guessed types (see ChatScreenContent7's call). */
@Suppress("UNCHECKED_CAST")
private fun <T> retyped(state: MutableState<*>): MutableState<T> = state as MutableState<T>

/** [picker] as the bottom area declares its pickers (ChatActionHandler launches each with what its action needs). */
@Suppress("UNCHECKED_CAST")
private fun launcher(picker: androidx.activity.result.ActivityResultLauncher<*>) = picker as androidx.activity.result.ActivityResultLauncher<String>
