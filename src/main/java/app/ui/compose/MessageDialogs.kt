package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material.icons.filled.AttachFile
import androidx.compose.material.icons.filled.SportsEsports
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.PushPin
import androidx.compose.material.icons.filled.DoneAll
import androidx.compose.material.icons.filled.Alarm
import androidx.compose.material.icons.filled.PlayCircle
import androidx.compose.material.icons.filled.Sync
import androidx.compose.material.icons.filled.NotificationsOff
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.EditOff
import androidx.compose.material.icons.filled.Report
import androidx.compose.material.icons.filled.DeleteSweep
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.automirrored.filled.Reply
import androidx.compose.material3.OutlinedTextField
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.foundation.combinedClickable
import ui.chat.bubbleShape
import ui.chat.palette
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.sp
import androidx.compose.ui.window.Dialog
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import ui.lios.LiosCircleButton

/**
 * The one-line preview of [message] in reply quotes and dialogs: its text, or else a label for the kind of
 * attachment it carries (a document before music, music before a video message, and so on down to stickers).
 */
fun previewText(message: Message): String {
    if (message.text.isNotBlank()) return message.text
    return when {
        message.docId.isNotEmpty() -> {
            val docFilename = message.docFilename
            "Документ: ${if (docFilename.isBlank() || docFilename.startsWith("document:")) "Документ" else docFilename}"
        }
        message.musicData.isNotEmpty() || message.musicId.isNotEmpty() ->
            "Музыка: ${if (message.musicTitle.isBlank()) "Музыка" else message.musicTitle}"
        message.isVideoMessage -> "Видеосообщение"
        message.voice.isNotEmpty() -> "Голосовое сообщение"
        message.image.isNotEmpty() -> "Фото"
        message.video.isNotEmpty() || message.videoId.isNotEmpty() || message.mediaVideoId.isNotEmpty() -> "Видео"
        message.stickerData.isNotEmpty() -> "Стикер"
        else -> "Сообщение"
    }
}

/**
 * The confirmation before replying to [message]: the card of [SafeReplyConfirmDialog] in a dialog. [showPreview]
 * is the flag the card reads as its own-chat case ("Ответить себе"); otherwise it names [peerDisplayName].
 * Cancelling and dismissing both call [onDismiss].
 */
@Composable
fun safeReplyConfirmDialog(
    message: Message,
    showPreview: Boolean,
    peerDisplayName: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    Dialog(onDismissRequest = onDismiss) {
        SafeReplyConfirmDialog(showPreview, peerDisplayName, message, onDismiss, onConfirm)()
    }
}

/** Writes [value] into a boolean flag state. */
fun androidx.compose.runtime.MutableState<in Boolean>.writeFlag(value: Boolean) {
    this.value = value
}

/** Marks a boolean state active ([value] true) or not. */
fun writeActive(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** Writes [value] into a boolean flag state. */
fun assignFlag(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** Writes [value] into a boolean flag state. */
fun setFlag(state: androidx.compose.runtime.MutableState<in Boolean>, value: Boolean) {
    state.value = value
}

/** The current value of a boolean state. */
fun readBooleanState(state: androidx.compose.runtime.State<Boolean>): Boolean = state.value

/** The current value of a float state. */
fun readFloatState(state: androidx.compose.runtime.State<Float>): Float = state.value

/** The current value of a counter state; an unset counter reads 0. */
fun readIntValue(state: androidx.compose.runtime.State<Int?>): Int = state.value ?: 0

/**
 * The chat's dialogs and message helpers under one name, for the callers that reach them as
 * `MessageDialogs.x` (Java statics and Kotlin alike).
 */
object MessageDialogs {

    @JvmStatic
    @Composable
    fun ChatScreen(vm: GarrotecViewModel, onOpenFilePicker: () -> Unit, onOpenGame: () -> Unit, onBack: () -> Unit) =
        app.ui.compose.ChatScreen(vm, onOpenFilePicker, onOpenGame, onBack)

    @JvmStatic
    fun previewText(message: Message): String = app.ui.compose.previewText(message)

    /**
     * The confirmation before deleting the selected [messages] of the chat with [peerName]: «Удалить
     * у меня» or, when [canDeleteForAll], «Удалить у всех»; [onDelete] gets whether it is for
     * everyone, then [onDone] ends the selection. Cancelling calls [onDismiss].
     */
    @JvmStatic
    @Composable
    fun showMessageDeleteDialog(
        messages: java.util.ArrayList<*>,
        peerName: String,
        canDeleteForAll: Boolean,
        onDismiss: () -> Unit,
        onDelete: (Boolean) -> Unit,
        onDone: () -> Unit,
    ) {
        val count = messages.size
        androidx.compose.material3.AlertDialog(
            onDismissRequest = onDismiss,
            title = { androidx.compose.material3.Text(if (count == 1) "Удалить сообщение?" else "Удалить сообщения ($count)?") },
            text = {
                androidx.compose.material3.Text(
                    if (canDeleteForAll) "Сообщения можно удалить только у вас или также у ${peerName.ifBlank { "собеседника" }}."
                    else "Сообщения будут удалены только у вас."
                )
            },
            confirmButton = {
                androidx.compose.foundation.layout.Row {
                    if (canDeleteForAll) {
                        androidx.compose.material3.TextButton(onClick = { onDelete(true); onDone() }) {
                            androidx.compose.material3.Text("Удалить у всех")
                        }
                    }
                    androidx.compose.material3.TextButton(onClick = { onDelete(false); onDone() }) {
                        androidx.compose.material3.Text("Удалить у меня")
                    }
                }
            },
            // ChatMessageDeleteDialog's dismiss button (GarrotecChatScreen.kt:5565): ActionLambda kind 2.
            dismissButton = androidx.compose.runtime.internal.rememberComposableLambda(
                1591962557, true, ActionLambda(false, onDismiss, 2)
            ) as @Composable () -> Unit,
        )
    }

    /**
     * One action of the chat's attachment sheet: [icon] on a round pad tinted [color] with [text]
     * under it; a tap runs [onClick].
     */
    @JvmStatic
    @JvmName("drawAttachmentAction")
    @Composable
    fun drawAttachmentAction(
        text: String,
        icon: androidx.compose.ui.graphics.vector.ImageVector,
        color: androidx.compose.ui.graphics.Color,
        onClick: () -> Unit,
        modifier: Modifier,
    ) {
        androidx.compose.foundation.layout.Column(
            modifier
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(16.dp))
                .clickable(onClick = onClick)
                .padding(vertical = 10.dp),
            horizontalAlignment = androidx.compose.ui.Alignment.CenterHorizontally,
        ) {
            androidx.compose.foundation.layout.Box(
                Modifier
                    .size(52.dp)
                    .clip(androidx.compose.foundation.shape.CircleShape)
                    .background(color.copy(alpha = 0.16f))
                    .border(1.dp, color.copy(alpha = 0.45f), androidx.compose.foundation.shape.CircleShape),
                contentAlignment = androidx.compose.ui.Alignment.Center,
            ) {
                androidx.compose.material3.Icon(icon, contentDescription = null, tint = color, modifier = Modifier.size(26.dp))
            }
            androidx.compose.foundation.layout.Spacer(Modifier.height(6.dp))
            androidx.compose.material3.Text(
                text, color = androidx.compose.ui.graphics.Color.White, fontSize = 12.sp, maxLines = 1,
                overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            )
        }
    }

    @JvmStatic
    @Composable
    fun photoUploadBubble(bytes: ByteArray?, caption: String, progress: Float, sent: Long, total: Long, stage: String) =
        app.ui.compose.PhotoUploadBubble(bytes, caption, progress, sent, total, stage)

    @JvmStatic
    @Composable
    fun VideoMessageCirclePreview(avatarUrl: String, modifier: Modifier) =
        app.ui.compose.VideoMessageCirclePreview(avatarUrl, modifier)

    @JvmStatic
    @Composable
    fun VideoUploadBubble(uri: android.net.Uri?, caption: String, progress: Float, sent: Long, total: Long, stage: String) =
        app.ui.compose.VideoUploadBubble(uri, caption, progress, sent, total, stage)

    @JvmStatic
    @Composable
    fun safeReplyConfirmDialog(
        message: Message,
        showPreview: Boolean,
        peerDisplayName: String,
        onDismiss: () -> Unit,
        onConfirm: () -> Unit,
    ) = app.ui.compose.safeReplyConfirmDialog(message, showPreview, peerDisplayName, onDismiss, onConfirm)

    @JvmStatic
    fun MutableState<in Boolean>.writeFlag(value: Boolean) {
        this.value = value
    }

    @JvmStatic
    fun writeActive(state: MutableState<in Boolean>, value: Boolean) = app.ui.compose.writeActive(state, value)

    @JvmStatic
    fun assignFlag(state: MutableState<in Boolean>, value: Boolean) = app.ui.compose.assignFlag(state, value)

    @JvmStatic
    fun setFlag(state: MutableState<in Boolean>, value: Boolean) = app.ui.compose.setFlag(state, value)

    @JvmStatic
    fun readBooleanState(state: State<Boolean>): Boolean = app.ui.compose.readBooleanState(state)

    @JvmStatic
    fun readFloatState(state: State<Float>): Float = app.ui.compose.readFloatState(state)

    @JvmStatic
    fun readIntValue(state: State<Int?>): Int = app.ui.compose.readIntValue(state)

    /** Whether [message] carries a photo. */
    @JvmStatic
    fun hasImage(message: Message): Boolean = message.image.isNotEmpty()

    /** Whether [message] carries a video (inline, by id or as a media video); video messages are told apart by isVideoMessage. */
    @JvmStatic
    fun hasVideo(message: Message): Boolean =
        message.video.isNotEmpty() || message.videoId.isNotEmpty() || message.mediaVideoId.isNotEmpty()

    /** The time of day (HH:mm) [message] was sent, "" when its timestamp can't be read. */
    @JvmStatic
    fun formatMessageTime(message: Message): String = formatTimeOfDay(message.timestamp)

    /** One selectable entry of the delete-messages dialog (app.ui.compose.DeleteSelectionRow). */
    @JvmStatic
    @Composable
    fun DeleteSelectionRow(selected: Boolean, primaryLabel: String, secondaryLabel: String, muted: Boolean = false, onClick: () -> Unit) =
        app.ui.compose.DeleteSelectionRow(selected, primaryLabel, secondaryLabel, muted, onClick)

    /**
     * Selects [kind] as the attachment kind to pick and bumps [counter], so a picker keyed on the
     * counter opens again even when the same kind is chosen twice.
     */
    @JvmStatic
    fun <T> setSelectedFileAndBump(state: MutableState<T>, counter: MutableIntState, kind: T) {
        state.value = kind
        counter.intValue = counter.intValue + 1
    }
    /**
     * Sends a medium picked from the recent-media strip into the open chat: a video goes by its
     * uri, a photo is read from its uri off the main thread and sent as bytes; [isUploadingImage]
     * is set while the photo is read. A photo that can't be read shows the toast
     * PhotoAttachmentLoader2 shows for it.
     */
    @JvmStatic
    fun startUpload(
        scope: CoroutineScope,
        isUploadingImage: MutableState<in Boolean>,
        viewModel: GarrotecViewModel,
        context: android.content.Context,
        item: app.camera2.RecentMedia,
    ) {
        if (item.isVideo) {
            viewModel.sendVideo(item.uri)
            return
        }
        isUploadingImage.value = true
        scope.launch {
            val bytes = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                runCatching { context.contentResolver.openInputStream(item.uri)?.use { it.readBytes() } }.getOrNull()
            }
            if (bytes != null) viewModel.sendPhoto(bytes) else viewModel.setToast("Снимок недоступен")
            isUploadingImage.value = false
        }
    }

    /**
     * Steps the chat search by [delta] hits (-1 back, +1 forward, 0 re-applies the current hit),
     * wrapping around at both ends: marks the hit in [viewModel], keeps its number in [resultIndex],
     * records the hit's message id and the time of the jump for the highlight flash, and scrolls
     * [listState] to the hit's row (LazyListScrollToItem: 120 px short of the top). Nothing happens while the search has no hits.
     */
    @JvmStatic
    fun moveSearchResult(
        delta: Int,
        listState: LazyListState,
        resultIndex: MutableIntState,
        highlightId: MutableState<in Long?>,
        highlightAt: MutableState<in Long?>,
        scope: CoroutineScope,
        viewModel: GarrotecViewModel,
    ) {
        val results = viewModel.searchResults
        if (results.isEmpty()) return
        val count = results.size
        val current = resultIndex.intValue.coerceIn(0, count - 1)
        val next = ((current + delta) % count + count) % count
        resultIndex.intValue = next
        viewModel.highlightSearchMatch(next)
        highlightId.value = results[next].message.id.toLongOrNull()
        highlightAt.value = System.currentTimeMillis()
        val item = viewModel.getForwardMatchItemIndex()
        scope.LazyListScrollToItem(listState, item)
    }

    /**
     * Sends media picked for the open chat, one item after another, 200 ms apart (as a share into
     * a chat sends them): a photo as its bytes, a video by its uri, each with its own caption.
     * The screen's states come as the screen captured them; sending needs only the view model
     * and the screen's [scope].
     */
    @JvmStatic
    fun handlePickedMedia(
        state1: MutableState<*>,
        state2: MutableState<*>,
        index: MutableIntState,
        viewModel: GarrotecViewModel,
        context: android.content.Context,
        scope: CoroutineScope,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: MutableState<*>,
        state6: MutableState<*>,
        state7: MutableState<*>,
        state8: MutableState<*>,
        listState: LazyListState,
        items: List<MediaQueueItem>,
    ) {
        if (items.isEmpty()) return
        scope.launch {
            items.forEach { item ->
                val bytes = item.photoBytes
                val uri = item.videoUri
                if (item.type == "video" && uri != null) viewModel.sendVideo(uri, caption = item.caption)
                else if (bytes != null) viewModel.sendPhoto(bytes, caption = item.caption)
                kotlinx.coroutines.delay(200)
            }
        }
    }

    /**
     * Checks the permissions [request] needs (the microphone; the camera too for a video message
     * or a video call) and, when they are granted, goes on: a voice message starts [recorder], a
     * call starts with the open chat's peer; a video message has nothing more to start here (its
     * camera recorder belongs to the screen). A missing permission is asked for (from an Activity
     * context) and nothing starts; the user taps again once it is granted. A recorder that
     * can't start shows a toast. The screen's recording states come as the screen captured them.
     */
    @JvmStatic
    fun checkPermissionsThenProceed(
        context: android.content.Context,
        recorder: app.media2.VoiceRecorder,
        viewModel: GarrotecViewModel,
        state1: MutableState<*>,
        state2: MutableState<*>,
        index1: MutableIntState,
        state3: MutableState<*>,
        state4: MutableState<*>,
        index2: MutableIntState,
        state5: MutableState<*>,
        state6: MutableState<*>,
        request: PendingRequest,
    ) {
        val needed = when (request) {
            PendingRequest.VIDEO_MESSAGE, PendingRequest.VIDEO_CALL ->
                listOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
            PendingRequest.VOICE_MESSAGE, PendingRequest.AUDIO_CALL -> listOf(android.Manifest.permission.RECORD_AUDIO)
        }
        val missing = needed.filter {
            androidx.core.content.ContextCompat.checkSelfPermission(context, it) != android.content.pm.PackageManager.PERMISSION_GRANTED
        }
        if (missing.isNotEmpty()) {
            var base: android.content.Context? = context
            while (base != null && base !is android.app.Activity) base = (base as? android.content.ContextWrapper)?.baseContext
            val activity = base as? android.app.Activity
            if (activity != null) {
                // Kept for the grant: the chat runs it then (PendingMessageDispatch).
                pendingPermissionRequest.value = request
                androidx.core.app.ActivityCompat.requestPermissions(activity, missing.toTypedArray(), PERMISSIONS_REQUEST_CODE)
            }
            return
        }
        when (request) {
            // A started voice note raises the recording flag ([state1]), which shows its bar.
            PendingRequest.VOICE_MESSAGE ->
                if (recorder.recording || recorder.start()) (state1 as MutableState<Any?>).value = true
                else viewModel.setToast("Не удалось начать запись")
            // A video note raises its recording flag ([state3]): its panel shows the camera preview,
            // whose surface starts the recording (SurfaceTextureBinder -> startVideoRecording).
            PendingRequest.VIDEO_MESSAGE -> if (!recorder.recording) (state3 as MutableState<Any?>).value = true
            PendingRequest.AUDIO_CALL, PendingRequest.VIDEO_CALL -> {
                val peerPk = viewModel.currentChatId ?: return
                val peerName = viewModel.currentChatName
                val isVideo = request == PendingRequest.VIDEO_CALL
                val scope = viewModel.viewModelScope
                scope.launch {
                    su.garrotec.viewmodel.startCall(scope, viewModel, context, isVideo, java.util.UUID.randomUUID().toString(), peerPk, peerName)
                }
            }
        }
    }

    /** The request code of the chat's permission requests (PostPermissionChecker asks with 1001). */
    const val PERMISSIONS_REQUEST_CODE = 1002

    /** The request that waits for the permissions asked with [PERMISSIONS_REQUEST_CODE]. */
    @JvmField
    val pendingPermissionRequest = mutableStateOf<PendingRequest?>(null)

    /** Counts the grants of [PERMISSIONS_REQUEST_CODE]; the open chat then runs the waiting request. */
    @JvmField
    val permissionGrants = androidx.compose.runtime.mutableIntStateOf(0)

    /** The answer to [PERMISSIONS_REQUEST_CODE] (MainActivity): a refusal drops the waiting request. */
    @JvmStatic
    fun onPermissionsResult(granted: Boolean) {
        if (granted) permissionGrants.intValue++ else pendingPermissionRequest.value = null
    }

    /**
     * One row of the chat list: the newest message ([isNewest]) comes into place the first time
     * it is shown, from its own side ([own]: the right); its id then goes into
     * [shown].selected (ScrollToNewMessages keeps that set to 256 ids), so it drops only once.
     * Every other row is shown still. [kind] is the row's content kind ("text", "image",
     * "video", "audio", "document", or "media" for a media group). [content] is typed to
     * return Any? so that Java callers can hand over a ComposableLambda.
     */
    @JvmStatic
    @Composable
    @androidx.compose.runtime.NonRestartableComposable
    fun messageDropWrapper(
        messageId: String,
        isNewest: Boolean,
        shown: SelectionState,
        own: Boolean,
        kind: String,
        content: @Composable () -> Any?,
    ) = androidx.compose.runtime.currentComposer.restartable(
        -1212454613,
        // Its restart lambda takes the content as a ComposableLambda (ComposableCallWrapper2).
        ComposableCallWrapper2(messageId, isNewest, shown, own, kind, androidx.compose.runtime.internal.rememberComposableLambda(-1212454614, true, content), 0, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
    ) {
        val drop = isNewest && messageId !in shown.selected
        // The entrance (AnimateMessageEntrance): fade in, spring from 0.92 of its size
        // and from 24 dp off its own side, a video tilted by 2.4°; the other rows snap to rest. Its
        // elevation and corner values are animated too, but the row draws neither.
        val fade = remember(messageId) { androidx.compose.animation.core.Animatable(if (drop) 0f else 1f) }
        val scale = remember(messageId) { androidx.compose.animation.core.Animatable(1f) }
        val shift = remember(messageId) { androidx.compose.animation.core.Animatable(0f) }
        val tilt = remember(messageId) { androidx.compose.animation.core.Animatable(0f) }
        val elevation = remember(messageId) { androidx.compose.animation.core.Animatable(0f) }
        val corner = remember(messageId) { androidx.compose.animation.core.Animatable(0f) }
        val side = with(androidx.compose.ui.platform.LocalDensity.current) { 24.dp.toPx() } * (if (own) 1f else -1f)
        androidx.compose.runtime.LaunchedEffect(messageId) {
            if (drop) shown.selected.add(messageId)
            AnimateMessageEntrance(drop, fade, scale, 0.92f, shift, side, tilt, kind, own, elevation, 0f, corner, 0f)
        }
        androidx.compose.foundation.layout.Box(
            Modifier.graphicsLayer {
                translationX = shift.value
                scaleX = scale.value
                scaleY = scale.value
                rotationZ = tilt.value
                alpha = fade.value.coerceIn(0f, 1f)
                transformOrigin = androidx.compose.ui.graphics.TransformOrigin(if (own) 1f else 0f, 1f)
            },
        ) {
            content()
        }
    }

    /**
     * Sends the text typed in [viewportState] (the composer's input) to the open chat, trimmed,
     * and empties the input with a light haptic tick; blank text sends nothing. The other states
     * are the chat screen's, in the order its send pieces hand them over (TapHandler, SendMessageHandler):
     * [webViewState] the message being edited (its text is replaced instead), [webViewRef],
     * [allowedHosts] and [onNavigate] the reply's id, text and sender (sent with it, then
     * cleared), [onBack] the send counter (the button's kick), [onProgress] and [onMessage] the
     * secret symbol effect the text may start and its tick. [canGoBack] is the message's silent
     * flag. The parameter names are the ones WebViewSetupLambda calls by.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun submitMessage(
        haptic: androidx.compose.ui.hapticfeedback.HapticFeedback,
        viewModel: GarrotecViewModel,
        context: android.content.Context,
        viewportState: MutableState<in String>,
        webViewState: MutableState<*>,
        webViewRef: MutableState<*>,
        allowedHosts: MutableState<*>,
        onNavigate: MutableState<*>,
        onBack: MutableIntState,
        onProgress: MutableState<*>,
        onMessage: MutableIntState,
        canGoBack: Boolean,
    ) {
        val text = (viewportState.value as? String)?.trim().orEmpty()
        if (text.isEmpty()) return
        val chatId = viewModel.currentChatId ?: return
        val edited = webViewState.value as? Message
        if (edited != null) {
            // The server is told over /api/edit_message; the open chat shows the new text at once,
            // and a refused edit puts the old text back.
            viewModel.requestEditMessage(edited, text)
            (webViewState as MutableState<Any?>).value = null
        } else {
            val replyId = (webViewRef.value as? String).orEmpty()
            viewModel.sendMessage(
                chatId, text, replyId.ifEmpty { null }, (allowedHosts.value as? String)?.ifEmpty { null },
                (onNavigate.value as? String)?.ifEmpty { null }, silent = canGoBack,
            )
            for (state in listOf(webViewRef, allowedHosts, onNavigate)) if (state.value is String) (state as MutableState<Any?>).value = ""
            onBack.intValue += 1
            val effect = ui.chat.parseSymbol(text, viewModel.currentChatName)
            if (effect != null) {
                (onProgress as MutableState<Any?>).value = effect
                onMessage.intValue += 1
            }
        }
        viewportState.value = ""
        haptic.performHapticFeedback(androidx.compose.ui.hapticfeedback.HapticFeedbackType.TextHandleMove)
    }

    /**
     * The music track [message] carries, as the mini player and the favourites show it: its music
     * id (else the message id), title and artist (else "Без названия" / "Неизвестный"), data,
     * duration, my like, sender, like count and effect.
     */
    @JvmStatic
    fun toMusicTrack(message: Message): MusicMessage = MusicMessage(
        id = message.musicId.ifEmpty { message.id },
        title = message.musicTitle.ifEmpty { "Без названия" },
        artist = message.musicArtist.ifEmpty { "Неизвестный" },
        data = message.musicData,
        duration = message.musicDuration,
        isLiked = message.musicLikedByMe,
        senderKey = message.sender,
        likeCount = message.musicLikeCount,
        effectId = message.musicEffectId,
    )

    /**
     * The record button of a voice note is let go (ReloadAction): the recording stops and, with
     * [send], the note goes into the open chat at once; without it the file stays for the preview
     * bar. This is [ChannelActions.onVoiceRecordReleased] with the chat's bottom area's states
     * (ChatScreenContent3, in the order ReloadAction hands them over): [state] is the recording
     * flag, [intState] the recorded seconds, [errorState] and [counter] the sent media's kind and
     * tick, [loadingState] the preview's file path and [pageIndex] its length, which the preview's
     * send (ChatActionLambda kind 10) and delete read.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun finishVoiceRecording(
        session: app.media2.VoiceRecorder,
        context: android.content.Context,
        viewModel: GarrotecViewModel,
        state: MutableState<*>,
        intState: MutableIntState,
        errorState: MutableState<*>,
        counter: MutableIntState,
        loadingState: MutableState<*>,
        pageIndex: MutableIntState,
        send: Boolean,
    ) {
        val seconds = intState.intValue
        val path = loadingState as MutableState<String?>
        ChannelActions.onVoiceRecordReleased(session, context, viewModel, state as MutableState<Boolean>, path, intState, send)
        if (!send && path.value != null) {
            pageIndex.intValue = seconds
            intState.intValue = 0
        }
    }

    /**
     * The chat's overflow actions as a menu column: each entry runs its action; the last row
     * toggles the peer's notifications ([enabled] is their current state, [peerNotifyMode] gets the
     * new one). Labels are read off the parameters' names (guessed).
     */
    @JvmStatic
    @Composable
    fun toolbarActions(
        onClearDraft: () -> Unit,
        onMarkRead: () -> Unit,
        onSearch: () -> Unit,
        watchProfile: () -> Unit,
        togglePin: () -> Unit,
        autoplayVideos: () -> Unit,
        onReminder: () -> Unit,
        watchProgressSync: () -> Unit,
        onReportSpam: () -> Unit,
        onMute: () -> Unit,
        onClearChat: () -> Unit,
        enabled: Boolean,
        peerNotifyMode: (Boolean) -> Unit,
    ) {
        androidx.compose.foundation.layout.Column(Modifier.padding(vertical = 4.dp)) {
            val item: @Composable (String, androidx.compose.ui.graphics.vector.ImageVector, androidx.compose.ui.graphics.Color, () -> Unit) -> Unit =
                { label, icon, tint, onClick ->
                    androidx.compose.material3.DropdownMenuItem(
                        text = { androidx.compose.material3.Text(label, color = tint, fontSize = 15.sp) },
                        onClick = onClick,
                        leadingIcon = { androidx.compose.material3.Icon(icon, contentDescription = null, tint = tint) },
                    )
                }
            val plain = androidx.compose.ui.graphics.Color.White
            val danger = app.theme.ThemeAccents.accentRose
            item("Профиль", androidx.compose.material.icons.Icons.Default.Person, plain, watchProfile)
            item("Поиск", androidx.compose.material.icons.Icons.Default.Search, plain, onSearch)
            item("Закрепить чат", androidx.compose.material.icons.Icons.Default.PushPin, plain, togglePin)
            item("Прочитать всё", androidx.compose.material.icons.Icons.Default.DoneAll, plain, onMarkRead)
            item("Напоминание", androidx.compose.material.icons.Icons.Default.Alarm, plain, onReminder)
            item("Автовоспроизведение видео", androidx.compose.material.icons.Icons.Default.PlayCircle, plain, autoplayVideos)
            item("Синхронизация просмотра", androidx.compose.material.icons.Icons.Default.Sync, plain, watchProgressSync)
            item("Без звука", androidx.compose.material.icons.Icons.Default.NotificationsOff, plain, onMute)
            androidx.compose.material3.DropdownMenuItem(
                text = { androidx.compose.material3.Text("Уведомления", color = plain, fontSize = 15.sp) },
                onClick = { peerNotifyMode(!enabled) },
                leadingIcon = { androidx.compose.material3.Icon(androidx.compose.material.icons.Icons.Default.Notifications, contentDescription = null, tint = plain) },
                trailingIcon = { androidx.compose.material3.Switch(checked = enabled, onCheckedChange = peerNotifyMode) },
            )
            androidx.compose.material3.HorizontalDivider(color = plain.copy(alpha = 0.08f))
            item("Очистить черновик", androidx.compose.material.icons.Icons.Default.EditOff, plain, onClearDraft)
            item("Пожаловаться на спам", androidx.compose.material.icons.Icons.Default.Report, danger, onReportSpam)
            item("Очистить чат", androidx.compose.material.icons.Icons.Default.DeleteSweep, danger, onClearChat)
        }
    }

    /**
     * Scores [track] with [score] (a [TrackScoreManager] weight, e.g. LISTENED_FULL) in the
     * device's track scores. Nothing in the app sends track scores to the server, so they are kept
     * on the device only.
     */
    @JvmStatic
    fun sendScore(score: Int, track: MusicMessage?, context: android.content.Context, viewModel: GarrotecViewModel) {
        if (track == null || track.id.isEmpty()) return
        TrackScoreManager.add(context, track.id, score)
    }

    /**
     * One row of an action list: [icon] in a round pad tinted [color], [label], and [count] in a
     * badge when above zero (guessed: a counter of what the row opens); a tap runs [onClick].
     */
    @JvmStatic
    @JvmName("actionRow")
    @Composable
    fun actionRow(
        label: String,
        count: Int,
        color: androidx.compose.ui.graphics.Color,
        onClick: () -> Unit,
        icon: @Composable () -> Unit,
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .clip(androidx.compose.foundation.shape.RoundedCornerShape(14.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 12.dp, vertical = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            androidx.compose.foundation.layout.Box(
                Modifier
                    .size(36.dp)
                    .clip(androidx.compose.foundation.shape.CircleShape)
                    .background(color.copy(alpha = 0.16f)),
                contentAlignment = Alignment.Center,
            ) {
                androidx.compose.runtime.CompositionLocalProvider(androidx.compose.material3.LocalContentColor provides color) {
                    icon()
                }
            }
            androidx.compose.foundation.layout.Spacer(Modifier.size(12.dp))
            androidx.compose.material3.Text(
                label, color = androidx.compose.ui.graphics.Color.White, fontSize = 15.sp, modifier = Modifier.weight(1f),
                maxLines = 1, overflow = androidx.compose.ui.text.style.TextOverflow.Ellipsis,
            )
            if (count > 0) {
                androidx.compose.material3.Text(
                    count.toString(),
                    color = color,
                    fontSize = 12.sp,
                    modifier = Modifier
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(10.dp))
                        .background(color.copy(alpha = 0.16f))
                        .padding(horizontal = 8.dp, vertical = 2.dp),
                )
            }
        }
    }

    /**
     * The actions under [message] (the [index]th of the list): the quick reaction row, then
     * «Ответить» and «Копировать»; a reaction goes to [onReact] with the message, an action to
     * [onAction] as its key ("reply", "copy"). Own messages ([isOwn]) get no reactions (as
     * [MessageActions] the data class says). The keys are guessed.
     */
    @JvmStatic
    @Composable
    fun MessageActions(
        message: Message,
        index: Int,
        onAction: (String) -> Unit,
        onReact: (Message, String) -> Unit,
        isOwn: Boolean,
    ) {
        androidx.compose.foundation.layout.Column(
            horizontalAlignment = if (isOwn) Alignment.End else Alignment.Start,
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            if (!isOwn) StickerDefaults.quickReactionRow(Modifier, message.myReaction) { onReact(message, it) }
            Row(horizontalArrangement = Arrangement.spacedBy(6.dp)) {
                listOf(
                    Triple("reply", "Ответить", androidx.compose.material.icons.Icons.AutoMirrored.Filled.Reply),
                    Triple("copy", "Копировать", androidx.compose.material.icons.Icons.Default.ContentCopy),
                ).forEach { (key, label, icon) ->
                    Row(
                        Modifier
                            .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
                            .background(androidx.compose.ui.graphics.Color.White.copy(alpha = 0.08f))
                            .clickable { onAction(key) }
                            .padding(horizontal = 10.dp, vertical = 6.dp),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        androidx.compose.material3.Icon(icon, contentDescription = null, tint = androidx.compose.ui.graphics.Color.White, modifier = Modifier.size(16.dp))
                        androidx.compose.foundation.layout.Spacer(Modifier.size(6.dp))
                        androidx.compose.material3.Text(label, color = androidx.compose.ui.graphics.Color.White, fontSize = 13.sp)
                    }
                }
            }
        }
    }

    /**
     * The reactions [message] carries, one chip each (emoji and count), mine ([myReaction]) marked.
     * A tap goes to [onReact] with the message, the emoji, [index] and whether it adds (the emoji is
     * not mine yet) or takes mine back (the argument order is guessed). Chips lean to the bubble's
     * side ([isOwn]: the right). Nothing shows when there are none.
     */
    @JvmStatic
    @Composable
    fun MessageReactions(
        message: Message,
        index: Int,
        myReaction: String,
        onReact: (Message, String, Int, Boolean) -> Unit,
        isOwn: Boolean,
    ) {
        val reactions = message.reactions.filterValues { it > 0 }
        if (reactions.isEmpty()) return
        Row(
            Modifier.padding(top = 4.dp),
            horizontalArrangement = Arrangement.spacedBy(4.dp, if (isOwn) Alignment.End else Alignment.Start),
        ) {
            reactions.entries.sortedByDescending { it.value }.forEach { (emoji, count) ->
                val mine = emoji == myReaction
                val accent = app.theme.ThemeAccents.accentLilac
                Row(
                    Modifier
                        .clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
                        .background(if (mine) accent.copy(alpha = 0.25f) else androidx.compose.ui.graphics.Color.White.copy(alpha = 0.08f))
                        .border(1.dp, if (mine) accent.copy(alpha = 0.6f) else androidx.compose.ui.graphics.Color.Transparent, androidx.compose.foundation.shape.RoundedCornerShape(12.dp))
                        .clickable { onReact(message, emoji, index, !mine) }
                        .padding(horizontal = 8.dp, vertical = 3.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    androidx.compose.material3.Text(emoji, fontSize = 14.sp)
                    if (count > 1) {
                        androidx.compose.foundation.layout.Spacer(Modifier.size(4.dp))
                        androidx.compose.material3.Text(count.toString(), color = androidx.compose.ui.graphics.Color.White, fontSize = 12.sp)
                    }
                }
            }
        }
    }

    /**
     * The photos and videos of a media group in one bubble, one under the other, in the chat's
     * [appearance] on [isOwn]'s side. A photo is decoded from its message; a video shows as a play
     * tile (its media lives under [baseUrl], which opens it). A long press opens the item's menu:
     * «Ответить» ([onReply]) and, for own messages, «Изменить подпись» ([onEdit] with the item and its
     * caption); with [isReadOnly] no menu opens. [onForward] (message, chat id, text, silent) is
     * kept for the screen's forward sheet; the bubble has no chat to pick itself.
     */
    @JvmStatic
    @Composable
    @androidx.compose.runtime.NonRestartableComposable
    fun MediaColumnBubble(
        messages: List<Message>,
        isOwn: Boolean,
        appearance: ui.chat.ChatAppearance,
        baseUrl: String,
        onEdit: (Message, String) -> Unit,
        onReply: (Message) -> Unit,
        onForward: (Message, String, String, Boolean) -> Unit,
        isReadOnly: Boolean,
    ) = androidx.compose.runtime.currentComposer.restartable(
        -1282517163,
        DispatchingContent(messages, isOwn, appearance, baseUrl, onEdit, onReply, onForward, isReadOnly, 0) as (androidx.compose.runtime.Composer, Int) -> Unit,
    ) {
        if (messages.isEmpty()) return@restartable
        val colors = appearance.palette()
        val shape = appearance.bubbleShape(isOwn)
        val bubble = if (isOwn) colors.ownBubbleStart else colors.otherBubble
        androidx.compose.foundation.layout.Column(
            Modifier
                .fillMaxWidth(0.78f)
                .clip(shape)
                .background(bubble)
                .padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // Each item is CompactMediaColumnBubbleContent: photos with their menu, videos; the time pill ends the column.
            val item = remember(messages, isOwn, baseUrl, isReadOnly) {
                CompactMediaColumnBubbleContent(messages, { if (!isReadOnly) onReply(it) }, { m, text -> if (!isReadOnly) onEdit(m, text) }, isOwn, baseUrl) { _, _ -> }
            }
            messages.forEach { media -> item(media, Modifier.fillMaxWidth().clip(androidx.compose.foundation.shape.RoundedCornerShape(12.dp))) }
            val caption = messages.firstOrNull { it.text.isNotBlank() }?.text
            if (caption != null) {
                androidx.compose.material3.Text(
                    caption, color = androidx.compose.ui.graphics.Color.White, fontSize = 14.sp,
                    modifier = Modifier.padding(horizontal = 8.dp, vertical = 4.dp),
                )
            }
            BubbleLambda(messages, isOwn).invoke(Modifier.align(Alignment.End), androidx.compose.runtime.currentComposer, 0)
        }
    }

    /**
     * Forwarding [message]: the dialog's title and the kind of message ([ForwardMessageDialogContent]),
     * then the [friends] to pick from; a pick goes to [onForward]. «Отмена» and dismissing call
     * [onDismiss].
     */
    @JvmStatic
    @Composable
    fun ForwardMessageDialog(
        message: Message,
        friends: java.util.ArrayList<su.garrotec.viewmodel.Friend>,
        onDismiss: () -> Unit,
        onForward: (su.garrotec.viewmodel.Friend) -> Unit,
    ) {
        androidx.compose.material3.AlertDialog(
            onDismissRequest = onDismiss,
            containerColor = app.theme.ThemeAccents.accentIndigo,
            title = { ForwardMessageDialogContent(message)() },
            // FriendPickerList: the friends as cards (or a hint when there are none); a pick goes to [onForward].
            text = { FriendPickerList(friends, onForward)() },
            confirmButton = {},
            // ForwardMessageDialog's dismiss button (GarrotecChatScreen.kt:5206): ButtonContentLambda kind 18.
            dismissButton = ui.chat.composableCast(androidx.compose.runtime.internal.rememberComposableLambda(1626449533, true, app.chat.ui.ButtonContentLambda(18, onDismiss))),
        )
    }

    /**
     * The confirmation before deleting one [message]: its preview card ([DeleteMessageDialogContent2]),
     * «Удалить» in peach ([onConfirm]) and «Отмена» outlined ([onDismiss], also on dismissing).
     */
    @JvmStatic
    @Composable
    fun DeleteMessageConfirmDialog(message: Message, onDismiss: () -> Unit, onConfirm: () -> Unit) {
        androidx.compose.material3.AlertDialog(
            onDismissRequest = onDismiss,
            containerColor = app.theme.ThemeAccents.accentIndigo,
            title = { androidx.compose.material3.Text("Удалить сообщение?", color = androidx.compose.ui.graphics.Color.White) },
            text = {
                val composer = androidx.compose.runtime.currentComposer
                DeleteMessageDialogContent2(message)(composer, 0)
            },
            // GarrotecChatScreen.kt:5341 and 5348: ButtonContentLambda kinds 16 (peach «Удалить») and 17 (outlined «Отмена»).
            confirmButton = ui.chat.composableCast(androidx.compose.runtime.internal.rememberComposableLambda(501517990, true, app.chat.ui.ButtonContentLambda(16, onConfirm))),
            dismissButton = ui.chat.composableCast(androidx.compose.runtime.internal.rememberComposableLambda(790337380, true, app.chat.ui.ButtonContentLambda(17, onDismiss))),
        )
    }
}
