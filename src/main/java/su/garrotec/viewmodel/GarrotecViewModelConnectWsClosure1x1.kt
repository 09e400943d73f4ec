/*
 * Routes events from the chat WebSocket into GarrotecViewModel. The listener acts only on the
 * socket currently stored in viewModel.ws, so callbacks from a replaced socket have no effect.
 * Each text frame is parsed as JSON and dispatched on its "type" field. Some events call
 * view-model methods directly on the callback thread; others pull fields out first and launch a
 * closure in viewModelScope on the main dispatcher. When the active socket closes or fails,
 * viewModel.ws is cleared and the view model is asked to schedule a reconnect.
 */
package su.garrotec.viewmodel

import androidx.lifecycle.viewModelScope
import app.attachment.CryptoManager
import app.attachment.MediaCacheUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import org.json.JSONObject
import su.garrotec.GarrotecApplication

/**
 * Holds no state of its own: the live socket, the last-inbound timestamp and the current chat all
 * live in the view model, and every callback reads or writes them there.
 */
class GarrotecViewModelConnectWsClosure1x1(private val viewModel: GarrotecViewModel) : WebSocketListener() {

    override fun onOpen(webSocket: WebSocket, response: Response) {
        // The view model may already hold a newer socket. An older one that opens late is
        // cancelled, so two connections never stay open side by side.
        if (viewModel.ws != webSocket) {
            webSocket.cancel()
            return
        }
        // Counts the open handshake as inbound traffic before the alive check starts. The check
        // then begins from a fresh timestamp rather than an old one.
        viewModel.wsLastInboundAt = System.currentTimeMillis()
        viewModel.startWsAliveCheck(webSocket)
        // Queued live packets are sent only once the socket is confirmed as the active one and its
        // alive check is running.
        viewModel.flushPendingLive(webSocket)
    }

    override fun onMessage(webSocket: WebSocket, text: String) {
        // Frames from a socket that is no longer the active one are dropped before they can touch
        // the timestamp or any state.
        if (viewModel.ws != webSocket) return
        // Refreshed before parsing, so even a frame that fails to parse counts as a sign of life.
        viewModel.wsLastInboundAt = System.currentTimeMillis()
        try {
            val obj = JSONObject(text)

            // A missing "type" becomes an empty string, and like any unknown type it matches no
            // branch, so the frame is ignored.
            val type = obj.optString("type")
            when (type) {
                "pin_update" -> viewModel.loadPinnedMessage()

                "typing" -> {
                    val from = obj.optString("from")
                    // Typing events are acted on only for the chat that is open now; typing from
                    // any other peer is discarded.
                    if (viewModel.currentChatId == from) {
                        viewModel.viewModelScope.launch(
                            Dispatchers.Main,
                            block = GarrotecViewModelConnectWsOnMessageClosure1x1x1(viewModel)
                        )
                    }
                }

                "channel_e2ee_key_requested" -> {
                    viewModel.handleChannelKeyRequest(obj)
                }

                "messages_wiped" -> {
                    // The sender is trimmed, and a blank one launches nothing, so a wipe is never
                    // run without a peer to target.
                    val from = obj.optString("from").trim()
                    if (from.isNotEmpty()) {
                        viewModel.viewModelScope.launch(
                            Dispatchers.Main.immediate,
                            block = GarrotecViewModelConnectWsOnMessageClosure1x1x4(viewModel, from)
                        )
                    }
                }
                "doc_shared" -> viewModel.viewModelScope.launch(
                    Dispatchers.Main,
                    block = GarrotecViewModelConnectWsOnMessageClosure1x1x9(viewModel)
                )
                // Watch-together events are ignored here
                "watch_invite", "watch_signal", "watch_viewer_joined",
                "watch_viewer_left", "watch_ended", "watch_state" -> Unit
                "call_answered" -> {
                    // Missing fields become empty strings through optString. The map is built on
                    // the callback thread and handed whole to the main-thread closure.
                    val answer = mapOf(
                        "call_id" to obj.optString("call_id"),
                        "sdp_answer" to obj.optString("sdp_answer"),
                    )
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = GarrotecViewModelConnectWsOnMessageClosure1x1x12(viewModel, answer)
                    )
                }
                "scroll_to" -> {
                    val messageId = obj.optString("message_id", "")
                    val from = obj.optString("from", "")
                    // Both a non-empty message id and a sender equal to the open chat are
                    // required. A scroll request for any other chat is ignored.
                    if (messageId.isNotEmpty() && from == viewModel.currentChatId) {
                        viewModel.viewModelScope.launch(
                            Dispatchers.Main,
                            block = GarrotecViewModelConnectWsOnMessageClosure1x1x5(viewModel, messageId)
                        )
                    }
                }

                "game_updated", "game_invite" -> viewModel.handleGameRealtime(obj)

                "secure_screen_changed" -> {
                    // A missing flag reads as false.
                    val enabled = obj.optBoolean("secure_screen", false)
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = GarrotecViewModelConnectWsOnMessageClosure1x1x7(viewModel, enabled)
                    )
                }
                "screenshot_attempt" -> {
                    val from = obj.optString("from", "")
                    var username = obj.optString("username", "")
                    if (username.isBlank()) {
                        // With no username in the event, the name is looked up among friends by
                        // public key. If no friend matches, a fixed generic label is used.
                        username = viewModel.friends.firstOrNull { it.publicKey == from }?.username ?: "Собеседник"
                    }
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = GarrotecViewModelConnectWsOnMessageClosure1x1x8(viewModel, username)
                    )
                }

                "reaction" -> {
                    // Reactions and read receipts reload messages only while a chat is open;
                    // nothing updates when no chat is selected.
                    if (viewModel.currentChatId != null) viewModel.loadMessages()
                }

                "read" -> {
                    if (viewModel.currentChatId != null) viewModel.loadMessages()
                }
                "live" -> {
                    val from    = obj.optString("from")
                    val payload = obj.optString("payload")
                    val msgId   = obj.optString("id")
                    viewModel.onLivePacket(from, payload, msgId)
                }
                "new_message" -> {
                    val from           = obj.optString("from")
                    val encryptedText  = obj.optString("text", "")
                    // A sender with no stored key passes an empty key string to decryptText.
                    val decryptedText  = CryptoManager.decryptText(
                        viewModel.appCtx,
                        viewModel.friendCryptoKeys[from].orEmpty(),
                        encryptedText
                    )
                    val senderName     = obj.optString("sender_name", "")

                    // Tries each key name in order, maps it to a string through JsonStringStep and
                    // returns the first non-blank result, or "" if none is. Example: with "image"
                    // blank and "image_id" set to "abc", imageId becomes "abc".
                    fun firstStringKey(vararg names: String): String =
                        names.asSequence()
                            .map(JsonStringStep(obj, 1) as (String) -> String)
                            .firstOrNull { it.isNotBlank() }
                            .orEmpty()

                    val imageId = firstStringKey("image", "image_id", "image_url")
                    val videoId = firstStringKey("video", "video_id", "media_video_id", "video_stream_url")
                    val thumbId = firstStringKey("thumbnail_id", "thumb_id", "video_thumbnail_id", "preview_id")
                    val thumbBase64 = firstStringKey("thumbnail_base64", "thumb_base64", "video_thumbnail", "preview_base64")
                    // The filename stored in the decrypted metadata wins. A blank one is treated
                    // as absent, and then the plain JSON filename keys are tried.
                    val docFilename = decodeEncryptedDocumentMetadata(decryptedText)?.filename?.ifBlank { null } ?: firstStringKey("doc_filename", "document_name", "filename")

                    // Checks run in priority order, so a frame that carries both video and image
                    // markers counts as "video". A document is recognised by its flag or by a
                    // non-blank doc_id or document_id.
                    val msgType =
                        when {
                            obj.optBoolean("has_video") || videoId.isNotBlank() -> "video"
                            obj.optBoolean("has_image") || imageId.isNotBlank() -> "image"
                            obj.optBoolean("has_audio") -> "audio"
                            obj.optBoolean("has_document") || obj.optString("doc_id").isNotBlank() || obj.optString("document_id").isNotBlank() -> "document"
                            else -> "text"
                        }.toString()
                    val viewOnce = obj.optBoolean("view_once")

                    // View-once messages never expose their content in previews, whatever their
                    // type. Media and documents get a fixed label instead of the decrypted text, and a
                    // text its readable form (a story reply as «Ответ на историю: …», spoilers masked).
                    val displayText = when {
                        viewOnce -> "Одноразовое сообщение"
                        msgType == "video" -> "🎥 Видео"
                        msgType == "image" -> "📷 Фото"
                        msgType == "audio" -> "🎙 Голосовое"
                        msgType == "document" -> "📄 " + (if (docFilename.isBlank()) "Документ" else docFilename)
                        else -> MediaCacheUtils.parseE2eeHeader(decryptedText)?.displayTitle ?: app.util.StoryReplyParser.applySpoilerMask(decryptedText)
                    }

                    // Only runs when the application context is a GarrotecApplication that exposes
                    // a chat controller. Otherwise the controller update is skipped and the rest
                    // of the handling goes on.
                    val chatCtrl = (viewModel.appCtx as? GarrotecApplication)?.chatController
                    chatCtrl?.onIncomingMessage(
                        friendPk   = from,
                        visibleText = displayText,
                        mediaKind  = msgType,
                        viewOnce   = viewOnce,
                        imageRef   = imageId,
                        videoRef   = videoId,
                        thumbnailRef = thumbId,
                        thumbnailBase64 = thumbBase64
                    )

                    // For a chat that isn't open, the notification and bubble callbacks fire; for
                    // the open chat, the message list is reloaded instead.
                    if (viewModel.currentChatId != from) {
                        // Tries several id keys in order, so the message id is taken from
                        // whichever one the server filled.
                        val messageId = firstStringKey("message_id", "msg_id", "id", "client_msg_id")
                        viewModel.onNewMessage?.invoke(senderName, displayText, from, messageId)
                        // View-once messages pass empty media references, so the bubble never gets
                        // their image or video.
                        viewModel.onBubbleMessage?.invoke(
                            from,
                            senderName,
                            displayText,
                            if (viewOnce) "" else imageId,
                            if (viewOnce) "" else videoId,
                        )
                    } else {
                        viewModel.loadMessages()
                    }
                    // The friends list is reloaded for every new message, whether or not its chat
                    // is open.
                    viewModel.loadFriends()
                }

                "new_story"   -> viewModel.loadStories()

                "msg_reaction" -> {
                    val messageId = obj.optString("message_id")
                    val emoji     = obj.optString("emoji", "")
                    val byUser    = obj.optString("from", "")
                    val reactions = obj.optJSONObject("reactions")
                    // Acts only when both the message id and the full "reactions" object are
                    // present. The emoji and sender may be empty.
                    if (messageId.isNotEmpty() && reactions != null) {
                        viewModel.viewModelScope.launch(
                            Dispatchers.Main,
                            block = GarrotecViewModelConnectWsOnMessageClosure1x1x6(viewModel, byUser, emoji, messageId, reactions)
                        )
                    }
                }

                "call_ice_candidate" -> {
                    val sig = mapOf(
                        "call_id" to obj.optString("call_id"),
                        "candidate" to obj.optString("candidate"),
                        "sdp_mid" to obj.optString("sdp_mid"),
                        "sdp_mline_index" to obj.optInt("sdp_mline_index", 0),
                    )
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = GarrotecViewModelConnectWsOnMessageClosure1x1x15(viewModel, sig)
                    )
                }


                "channel_post", "new_channel_post", "channel_new_post" ->
                    viewModel.handleChannelPostEvent(obj)

                "channel_subscriber_joined" ->
                    viewModel.handleChannelSubscriberEvent(obj)

                "view_once_consumed" -> {

                    val msgId = obj.optString("message_id")
                    // Blank ids are skipped, so the removal closure always gets a real message id.
                    if (msgId.isNotBlank()) {
                        viewModel.viewModelScope.launch(
                            Dispatchers.Main.immediate,
                            block = GarrotecViewModelConnectWsOnMessageClosure1x1x2(viewModel, msgId)
                        )
                    }
                }
                "call_incoming" -> {
                    val call = mapOf(
                        "call_id" to obj.optString("call_id"),
                        "caller_pk" to obj.optString("caller_pk"),
                        "call_type" to obj.optString("call_type"),
                        "sdp_offer" to obj.optString("sdp_offer"),
                        "aes_key_enc" to obj.optString("aes_key_enc"),
                    )
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = GarrotecViewModelConnectWsOnMessageClosure1x1x11(viewModel, call)
                    )
                }
                "call_ended", "call_hangup", "call_cancelled" -> {
                    // The same map shape serves all three end events. The reason defaults to
                    // "hangup" when absent.
                    val hangup = mapOf(
                        "call_id" to obj.optString("call_id"),
                        "reason" to obj.optString("reason", "hangup"),
                        "by" to obj.optString("by"),
                    )
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = GarrotecViewModelConnectWsOnMessageClosure1x1x14(viewModel, hangup)
                    )
                }
                "call_declined" -> {
                    val declined = mapOf(
                        "call_id" to obj.optString("call_id"),
                        "reason" to obj.optString("reason", "declined"),
                    )
                    viewModel.viewModelScope.launch(
                        Dispatchers.Main,
                        block = GarrotecViewModelConnectWsOnMessageClosure1x1x13(viewModel, declined)
                    )
                }
                "message_deleted" -> {

                    val messageId = obj.optString("message_id")
                    if (messageId.isNotBlank()) {
                        viewModel.viewModelScope.launch(
                            Dispatchers.Main.immediate,
                            block = GarrotecViewModelConnectWsOnMessageClosure1x1x3(viewModel, messageId)
                        )
                    }
                }
                "trust_decision" -> {

                    // Trust requests reload first, and then further work is handed to the view
                    // model's io helper.
                    viewModel.loadMyTrustRequests()
                    viewModel.io(GarrotecViewModelConnectWsOnMessageClosure1x1x10(viewModel))
                }
            }
        } catch (e: Exception) {}
    }

    override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
        // A close from a superseded socket changes nothing, so it can't clear a newer connection.
        if (viewModel.ws != webSocket) {
            return
        }
        viewModel.ws = null
        // A reconnect after a clean close is scheduled only while the user is logged in.
        if (viewModel.isLoggedIn()) {
            viewModel.scheduleWsReconnect()
        }
    }

    override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
        // Failures of sockets that are no longer active are ignored.
        if (viewModel.ws != webSocket) {
            return
        }
        viewModel.ws = null
        // On failure, a reconnect is scheduled with no login check, and viewModel.ws is cleared
        // first so that stale-socket checks reject any late callbacks.
        viewModel.scheduleWsReconnect()
    }
}
