package app.ui.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

/**
 * Helpers of the channel and chat screens' actions, for the callers that reach them as
 * `ChannelActions.x` (Java statics and Kotlin alike).
 */
object ChannelActions {

    /**
     * The open chat as a Lios app sees it: its id [chatId] and its [chatName]. [origin] tells which
     * launch asked for it (not read).
     */
    @JvmStatic
    fun buildMessageMenu(viewModel: su.garrotec.viewmodel.GarrotecViewModel, chatId: String, chatName: String, origin: Any?) =
        lios.LiosChatContext(chatId, chatName)

    /**
     * The open chat as the Lios apps page takes it ([ui.lios.LiosAppsScreen]'s target, ComposeContent
     * kind 5): its id and name; [origin] (a tap sound) is not read. Its gesture actions are plain sends.
     */
    @JvmStatic
    fun buildMessageMenu(viewModel: su.garrotec.viewmodel.GarrotecViewModel, chatId: String, chatName: String, origin: () -> Unit) =
        lios.ChatSummary(chatId, chatName, gesture.ChatAction.SEND, gesture.ChatAction.SEND, null)

    /** [attachmentNavCard] for the restart lambdas that pass the composer themselves. */
    @JvmStatic
    fun attachmentNavCard(
        changed: Int,
        composer: androidx.compose.runtime.Composer,
        modifier: androidx.compose.ui.Modifier,
        icon: androidx.compose.ui.graphics.vector.ImageVector,
        title: String,
        subtitle: String,
        colors: List<androidx.compose.ui.graphics.Color>,
        onClick: () -> Unit,
    ) = composer.emit { app.ui.compose.attachmentNavCard(modifier, icon, title, subtitle, colors, onClick) }

    /** A byte count as the screens show sizes ("12 КБ", "3.4 МБ"). */
    @JvmStatic
    fun formatFileSize(bytes: Long): String = app.ui.compose.formatFileSize(bytes)

    /** The line under the forward dialog's title: the message's text, or the kind of what it carries. */
    @JvmStatic
    fun describeMessageKind(message: Message): String = previewText(message)

    /**
     * Sends [text] to [friend] as a new end-to-end encrypted chat message (the forward of what has
     * no media of its own). Without the friend's key nothing is sent and the answer says so.
     */
    @JvmStatic
    fun forwardEncryptedMessage(viewModel: GarrotecViewModel, friend: su.garrotec.viewmodel.Friend, context: android.content.Context, text: String): org.json.JSONObject {
        val key = viewModel.friendCryptoKeys[friend.publicKey].orEmpty()
        val envelope = if (key.isBlank()) "" else app.attachment.CryptoManager.encryptText(context, key, text).orEmpty()
        if (!app.attachment.CryptoManager.isEnvelope(envelope)) {
            return org.json.JSONObject().put("success", false).put("error", "no_e2ee_key")
        }
        return viewModel.api.sendMessage(envelope, friend.publicKey)
    }

    /**
     * The record button of a voice note is let go: the recording stops ([recordingState] false).
     * A note under a second is dropped. Otherwise, with [send] the note goes into the open chat at
     * once (the seconds counter is reset); without it the file stays for a preview in [voicePath],
     * its length in [recordingSeconds], to be sent or dropped later.
     */
    @JvmStatic
    fun onVoiceRecordReleased(
        recorder: app.media2.VoiceRecorder,
        context: android.content.Context,
        viewModel: GarrotecViewModel,
        recordingState: MutableState<Boolean>,
        voicePath: MutableState<String?>,
        recordingSeconds: MutableIntState,
        send: Boolean,
    ) {
        recordingState.value = false
        val seconds = recordingSeconds.intValue
        val file = recorder.outputFile
        if (!recorder.recording || file == null || seconds < 1) {
            recorder.discard()
            recordingSeconds.intValue = 0
            app.media2.SoundPlayer.playSwish(context)
            return
        }
        // Stops the recorder but keeps its file: sendVoice reads it from its path.
        val stopped = try {
            recorder.recorder?.stop()
            true
        } catch (_: Exception) {
            false
        }
        try { recorder.recorder?.release() } catch (_: Exception) {}
        recorder.recorder = null
        recorder.recording = false
        recorder.outputFile = null
        if (!stopped) {
            file.delete()
            recordingSeconds.intValue = 0
            viewModel.setToast("Не удалось записать голосовое сообщение")
            return
        }
        if (send) {
            viewModel.sendVoice(file.absolutePath, seconds)
            recordingSeconds.intValue = 0
        } else {
            voicePath.value = file.absolutePath
        }
    }

    /**
     * A medium tapped in the recent-media strip goes into the open chat with the screen's states
     * (in the order [PhotoAttachmentLoader2] and [MessageDialogs.handlePickedMedia] take them): a
     * video is queued by its uri, a photo is read off the main thread and queued as bytes.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    suspend fun handleAttachmentClick(
        scope: kotlinx.coroutines.CoroutineScope,
        cameraVisible: MutableState<Boolean>,
        selectedMessage: MutableState<*>,
        unreadCount: MutableIntState,
        viewModel: GarrotecViewModel,
        context: android.content.Context,
        replyTarget: MutableState<*>,
        draftText: MutableState<*>,
        mediaQueue: MutableState<*>,
        showAttachSheet: MutableState<*>,
        showContactPicker: MutableState<*>,
        showLocationSheet: MutableState<*>,
        listState: LazyListState,
        item: app.camera2.RecentMedia,
    ) {
        if (item.isVideo) {
            MessageDialogs.handlePickedMedia(
                cameraVisible, selectedMessage, unreadCount, viewModel, context, scope, replyTarget, draftText, mediaQueue,
                showAttachSheet, showContactPicker, showLocationSheet, listState, listOf(MediaQueueItem("video", videoUri = item.uri)),
            )
        } else {
            PhotoAttachmentLoader2(
                viewModel, context, item, cameraVisible, selectedMessage as MutableState<Message?>, unreadCount, scope,
                replyTarget as MutableState<Message?>, draftText as MutableState<String?>,
                mediaQueue as MutableState<List<MediaQueueItem>>, showAttachSheet as MutableState<Boolean>,
                showContactPicker as MutableState<Boolean>, showLocationSheet as MutableState<Boolean>, listState,
            )
        }
    }

    /**
     * A medium picked in the attachment sheet (after the sheet closed): handed on in [scope] as
     * [handleAttachmentClick] does, with the screen's states in the same order.
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun handlePostClick(
        scope: kotlinx.coroutines.CoroutineScope,
        state1: MutableState<*>,
        state2: MutableState<*>,
        index: MutableIntState,
        viewModel: GarrotecViewModel,
        context: android.content.Context,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: MutableState<*>,
        state6: MutableState<*>,
        state7: MutableState<*>,
        state8: MutableState<*>,
        listState: LazyListState,
        item: app.camera2.RecentMedia,
    ) {
        scope.launch {
            handleAttachmentClick(scope, state1 as MutableState<Boolean>, state2, index, viewModel, context,
                state3, state4, state5, state6, state7, state8, listState, item)
        }
    }

    /**
     * The media queue was confirmed: its items go into the open chat one by one
     * ([MessageDialogs.handlePickedMedia], whose states these are in the same order).
     */
    @JvmStatic
    fun applyQueueUpdate(
        state1: MutableState<*>,
        state2: MutableState<*>,
        index: MutableIntState,
        viewModel: GarrotecViewModel,
        context: android.content.Context,
        scope: kotlinx.coroutines.CoroutineScope,
        state3: MutableState<*>,
        state4: MutableState<*>,
        state5: MutableState<*>,
        state6: MutableState<*>,
        state7: MutableState<*>,
        state8: MutableState<*>,
        listState: LazyListState,
        queue: List<*>,
    ) = MessageDialogs.handlePickedMedia(
        state1, state2, index, viewModel, context, scope, state3, state4, state5, state6, state7, state8, listState,
        queue.filterIsInstance<MediaQueueItem>(),
    )

    /**
     * Stops a video message being recorded through [session]: the recording flag drops, the
     * camera preview surface is cleared and the seconds counter reset. A take under a second is
     * dropped with the swish sound. Otherwise the file goes to [sendVideoMessageJob] in [scope]:
     * with [send] it is sent into the open chat at once (as a reply when one is set), without it
     * it is parked for a preview in [pathState] and [positionState]. A recorder that can't stop
     * cleanly leaves no file, which the job reports as a failed recording.
     */
    @JvmStatic
    fun stopRecording(
        context: android.content.Context,
        scope: kotlinx.coroutines.CoroutineScope,
        recordingState: MutableState<Boolean>,
        surfaceState: MutableState<Any?>,
        recordingSeconds: MutableIntState,
        session: app.media2.CameraRecordSession,
        viewModel: GarrotecViewModel,
        isSendingState: MutableState<Boolean>,
        messageState: MutableState<ui.chat.AttachmentKind?>,
        indexState: MutableIntState,
        captionState: MutableState<String?>,
        mediaPathState: MutableState<String?>,
        recipientState: MutableState<String?>,
        pathState: MutableState<String?>,
        positionState: MutableIntState,
        sentState: MutableState<Boolean>,
        send: Boolean,
    ) {
        recordingState.value = false
        surfaceState.value = null
        val seconds = recordingSeconds.intValue
        recordingSeconds.intValue = 0
        val file = session.outputFile
        val wasRecording = session.recording
        // The recorder is stopped here so a failed stop (nothing recorded) can drop the file.
        val stopped = try {
            session.recorder?.stop()
            true
        } catch (_: Exception) {
            false
        }
        session.release(deleteOutput = !stopped || seconds < 1)
        if (wasRecording && stopped && seconds < 1) {
            app.media2.SoundPlayer.playSwish(context)
            return
        }
        val path = if (wasRecording && stopped && file != null && file.length() > 0L) file.absolutePath else null
        scope.launch {
            sendVideoMessageJob(path, viewModel, send, seconds, isSendingState, messageState, indexState, captionState,
                mediaPathState, recipientState, pathState, positionState, sentState)
        }
    }

    /**
     * A file picked from the attachment sheet goes into the open chat as an encrypted document:
     * both pickers close ([sheetVisible], [pickerVisible]), the file is copied out of its provider
     * into the cache under its own name, and sent with its type. [statusMessage] shows the step, or
     * what went wrong. Runs off the main thread.
     */
    @JvmStatic
    fun importFile(
        context: android.content.Context,
        uri: android.net.Uri,
        viewModel: GarrotecViewModel,
        sheetVisible: MutableState<Boolean>,
        pickerVisible: MutableState<Boolean>,
        statusMessage: MutableState<String>,
    ) {
        sheetVisible.value = false
        pickerVisible.value = false
        val chatId = viewModel.currentChatId
        if (chatId == null) {
            statusMessage.value = "Чат не выбран"
            return
        }
        statusMessage.value = "Подготовка файла…"
        val name = ActionHelpers.displayFileName(context, uri, "file")
        val mime = context.contentResolver.getType(uri) ?: "application/octet-stream"
        val file = runCatching {
            val dir = java.io.File(context.cacheDir, "outgoing").apply { mkdirs() }
            val target = java.io.File(dir, name.replace('/', '_'))
            context.contentResolver.openInputStream(uri)?.use { input ->
                target.outputStream().use { input.copyTo(it) }
            } ?: return@runCatching null
            target
        }.getOrNull()
        if (file == null) {
            statusMessage.value = "Не удалось прочитать файл"
            return
        }
        viewModel.sendFile(chatId, file, mime, "")
        statusMessage.value = ""
    }

    /**
     * A photo or video picked from the gallery goes into the open chat: both pickers close, a
     * video is sent by its uri, a photo is read and sent as bytes. [statusMessage] shows the step,
     * or what went wrong. Runs off the main thread.
     */
    @JvmStatic
    fun importMedia(
        context: android.content.Context,
        uri: android.net.Uri,
        viewModel: GarrotecViewModel,
        sheetVisible: MutableState<Boolean>,
        pickerVisible: MutableState<Boolean>,
        statusMessage: MutableState<String>,
    ) {
        sheetVisible.value = false
        pickerVisible.value = false
        val mime = context.contentResolver.getType(uri).orEmpty()
        if (mime.startsWith("video/")) {
            viewModel.sendVideo(uri)
            statusMessage.value = ""
            return
        }
        statusMessage.value = "Подготовка фото…"
        val bytes = app.media2.MediaUtils.readUriBytes(context, uri)
        if (bytes == null) {
            statusMessage.value = "Не удалось прочитать фото"
            return
        }
        viewModel.sendPhoto(bytes)
        statusMessage.value = ""
    }

    /**
     * A medium picked from the recent-media strip goes into the open chat: a video by its uri, a
     * photo read off the main thread in [scope] and sent as bytes; [statusMessage] shows the step
     * while the photo is read, or what went wrong.
     */
    @JvmStatic
    fun startUpload(
        scope: kotlinx.coroutines.CoroutineScope,
        statusMessage: MutableState<String>,
        viewModel: GarrotecViewModel,
        context: android.content.Context,
        item: app.camera2.RecentMedia,
    ) {
        if (item.isVideo) {
            viewModel.sendVideo(item.uri)
            return
        }
        statusMessage.value = "Подготовка фото…"
        scope.launch {
            val bytes = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                app.media2.MediaUtils.readUriBytes(context, item.uri)
            }
            if (bytes != null) {
                viewModel.sendPhoto(bytes)
                statusMessage.value = ""
            } else {
                statusMessage.value = "Снимок недоступен"
            }
        }
    }

    /** Writes [value] into a boolean flag state. */
    @JvmStatic
    fun writeFlag(state: MutableState<in Boolean>, value: Boolean) {
        state.value = value
    }

    /** Marks a boolean state active ([value] true) or not. */
    @JvmStatic
    fun writeActive(state: MutableState<in Boolean>, value: Boolean) {
        state.value = value
    }

    /** Writes [value] into a boolean state. */
    @JvmStatic
    fun writeBoolean(state: MutableState<in Boolean>, value: Boolean) {
        state.value = value
    }

    /**
     * Selects [kind] as the attachment kind to pick and bumps [counter], so a picker keyed on the
     * counter opens again even when the same kind is chosen twice.
     */
    @JvmStatic
    fun <T> setSelectedFileAndBump(state: MutableState<T>, counter: MutableIntState, kind: T) =
        MessageDialogs.setSelectedFileAndBump(state, counter, kind)

    /** Scrolls to [messageId]; [highlightState] gets the id, [animatingState] is true while scrolling. */
    suspend fun scrollToMessage(
        viewModel: GarrotecViewModel,
        listState: LazyListState,
        highlightState: MutableState<Any?>,
        animatingState: MutableState<Any?>,
        messageId: String,
        notice: String,
        animate: Boolean,
    ): Boolean = scrollToChatMessage(viewModel, listState, messageId, notice, animate,
        { animatingState.value = it }, { highlightState.value = messageId })

    /** The same scroll; [textState] gets the id of the message scrolled to. */
    @JvmName("scrollToMessageText")
    suspend fun scrollToMessage(
        viewModel: GarrotecViewModel,
        listState: LazyListState,
        textState: MutableState<String>,
        loadingState: MutableState<Boolean>,
        messageId: String,
        channelName: String,
        dmChannel: Boolean,
    ): Boolean = scrollToChatMessage(viewModel, listState, messageId, channelName, dmChannel,
        { loadingState.value = it }, { textState.value = messageId })

    /** The same scroll; [errorState] gets the id of the message scrolled to. */
    @JvmName("scrollToMessageLoading")
    suspend fun scrollToMessage(
        viewModel: GarrotecViewModel,
        listState: LazyListState,
        isLoading: MutableState<Boolean>,
        errorState: MutableState<String?>,
        messageId: String,
        lastReadId: String,
        unreadAtOpen: Boolean,
    ): Boolean = scrollToChatMessage(viewModel, listState, messageId, lastReadId, unreadAtOpen,
        { isLoading.value = it }, { errorState.value = messageId })
}
