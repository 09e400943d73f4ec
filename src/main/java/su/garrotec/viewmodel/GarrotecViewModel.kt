package su.garrotec.viewmodel

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.util.LruCache
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.auth.TokenStore
import app.garrotec.payment.TrustRequest
import app.garrotec.payment.TrustUtils
import app.chess.ui.CheckersGame
import app.media2.AvatarCache
import app.share.SharePayload
import app.miniapp.ui.BotWebAppSession
import mesh.MeshPeer
import mesh.MeshStatus
import okhttp3.WebSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import app.attachment.CryptoManager
import su.garrotec.network.GarrotecAPI
import su.garrotec.notification.GarrotecPushService
import su.garrotec.call.CallForegroundService
import android.content.Intent
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
import su.garrotec.viewmodel.ensureE2eeIdentity as ensureE2eeIdentityNow
import su.garrotec.viewmodel.loadChannels as loadChannelsNow
import su.garrotec.viewmodel.loadChessGame as loadChessGameNow
import su.garrotec.viewmodel.loadCheckersGame as loadCheckersGameNow
import su.garrotec.viewmodel.setMyProfileVideo as setMyProfileVideoNow
import su.garrotec.viewmodel.loadChatVideoPosterLocal as loadChatVideoPosterLocalNow
import su.garrotec.viewmodel.loadChatPhotoBytes as loadChatPhotoBytesNow
import su.garrotec.viewmodel.loadChatPhotoBitmap as loadChatPhotoBitmapNow
import su.garrotec.viewmodel.loadChatVoiceBytes as loadChatVoiceBytesNow
import su.garrotec.viewmodel.ensureTrust as ensureTrustNow
import su.garrotec.viewmodel.setChannelGroupClosed as setChannelGroupClosedNow
import android.net.Uri
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay

/**
 * The app's central state holder. Compose screens read its state fields; the pieces in this
 * package (the Garrotec*Closure*, *Task and *Runner classes) do the work of its methods and write
 * the fields back on the main thread through [main].
 */
class GarrotecViewModel(application: Application) : AndroidViewModel(application) {

    /** A call offered to us and not answered yet. */
    data class IncomingCallData(
        val callId: String,
        val callerPk: String,
        val callerName: String,
        val isVideo: Boolean,
        val sdpOffer: String = "",
        val aesKeyEncrypted: String = "",
    )

    /** The call in progress, outgoing or answered. */
    data class ActiveCallData(
        val callId: String,
        val peerPk: String,
        val peerName: String,
        val isVideo: Boolean,
        val isOutgoing: Boolean,
    )

    /** What a bot's web app shows before it is launched: its name, fingerprint and size. */
    data class BotAppPassport(
        val botPk: String,
        val media: String,
        val title: String,
        val subtitle: String,
        val fingerprint: String,
        val size: Long,
        val updated: Boolean,
        val root: File,
        val fullscreen: Boolean,
    )

    /** A bot web app asks to act on the paired computer; [reply] gets the user's answer. */
    data class BotToolAsk(
        val action: String,
        val detail: String,
        val title: String,
        val description: String,
        val reply: (Boolean) -> Unit,
    )

    val appCtx: Context = application.applicationContext

    /** The signed-in account's tokens and keys. */
    val tokens: TokenStore by lazy { TokenStore(appCtx) }

    /** The app's own preferences (the same file AppState uses). */
    val prefs: SharedPreferences = appCtx.getSharedPreferences("garrotec_app", Context.MODE_PRIVATE)

    // ---- account ----
    var loggedIn by mutableStateOf(false)
        @JvmName("assignLoggedIn") set
    val isLoggedIn: Boolean
        @JvmName("isLoggedInState") get() = loggedIn
    fun isLoggedIn(): Boolean = loggedIn
    fun setLoggedIn(value: Boolean) { loggedIn = value }

    var isCheckingLogin by mutableStateOf(true)
        @JvmName("assignCheckingLogin") set
    fun setCheckingLogin(value: Boolean) { isCheckingLogin = value }

    var isLoading by mutableStateOf(false)
        @JvmName("assignIsLoading") set
    var loading: Boolean
        get() = isLoading
        set(value) { isLoading = value }

    var publicKey by mutableStateOf("")
        @JvmName("publicKeyState") get
        @JvmName("assignPublicKey") set
    fun getPublicKey(): String = publicKey
    fun setPublicKey(value: String) { publicKey = value }

    var username by mutableStateOf("")
        @JvmName("usernameState") get
        @JvmName("assignUsername") set
    fun getUsername(): String = username
    fun setUsername(value: String) { username = value }

    var exportPK by mutableStateOf("")
    var showKeysDialog by mutableStateOf(false)
        @JvmName("assignShowKeysDialog") set
    fun setShowKeysDialog(value: Boolean) { showKeysDialog = value }
    fun hideKeysDialog() { showKeysDialog = false }

    var myEmoji by mutableStateOf("")
        @JvmName("myEmojiState") get
    fun getMyEmoji(): String = myEmoji
    var myFingerprint by mutableStateOf("")
    var sessionToken by mutableStateOf("")

    /** null until the server has been asked; then whether it answered. */
    var serverStatus by mutableStateOf<Boolean?>(null)
        @JvmName("assignServerStatus") set
    fun setServerStatus(value: Boolean?) { serverStatus = value }

    var myProfile by mutableStateOf(UserProfile())
        @JvmName("myProfileState") get
        @JvmName("assignMyProfile") set
    fun getMyProfile(): UserProfile = myProfile
    fun setMyProfile(value: UserProfile) { myProfile = value }
    var profileLoading by mutableStateOf(false)
        @JvmName("assignProfileLoading") set
    fun setProfileLoading(value: Boolean) { profileLoading = value }
    var avatarLoading by mutableStateOf(false)
        @JvmName("assignAvatarLoading") set
    fun setAvatarLoading(value: Boolean) { avatarLoading = value }
    var profileCoverLoading by mutableStateOf(false)
        @JvmName("assignProfileCoverLoading") set
    fun setProfileCoverLoading(value: Boolean) { profileCoverLoading = value }
    var profileVideoLoading by mutableStateOf(false)
        @JvmName("assignProfileVideoLoading") set
    fun setProfileVideoLoading(value: Boolean) { profileVideoLoading = value }
    var accountDeletionBusy by mutableStateOf(false)

    // ---- messages shown to the user ----
    var toast by mutableStateOf<String?>(null)
        @JvmName("assignToast") set
    fun setToast(value: String?) { toast = value }
    fun clearToast() { toast = null }
    /** Texts the screens read as state.value (GarrotecUiState); createFriend sets the added friend's toast text. */
    val state = mutableStateOf(GarrotecUiState())

    var error by mutableStateOf<String?>(null)
        @JvmName("assignError") set
    fun setError(value: String?) { error = value }
    fun clearError() { error = null }

    var lastError by mutableStateOf("")

    /** Shows [err] after [prefix] as the screen's error. */
    fun report(prefix: String, err: String) { error = prefix + err }

    /** The texts shown for a failed invoice, channel-discussion bot or payment-account request. */
    /** Why this account's key can't be backed up now, or null when it can: no account, or no key on this device. */
    fun backupKeyProblem(): String? = when {
        publicKey.isBlank() -> "Нет активного аккаунта"
        !CryptoManager.hasIdentityKey(appCtx) -> "На этом устройстве нет ключа аккаунта"
        else -> null
    }
    fun invoiceProblem(code: String): String = "Ошибка счёта: $code"
    fun groupBotProblem(code: String): String = "Ошибка бота обсуждения: $code"
    fun paymentAccountProblem(code: String): String = "Ошибка платёжного аккаунта: $code"

    // ---- chats ----
    val friends: SnapshotStateList<Friend> = mutableStateListOf()
    /** Friends' E2EE keys by public key; each one also lets IdentityManager find the account of that key. */
    val friendCryptoKeys: MutableMap<String, String> = FriendCryptoKeys()
    val messages: SnapshotStateList<Message> = mutableStateListOf()
        @JvmName("messagesState") get
    fun getMessages(): SnapshotStateList<Message> = messages

    var currentChatId by mutableStateOf<String?>(null)
        @JvmName("currentChatIdState") get
    fun getCurrentChatId(): String? = currentChatId
    var currentChatName by mutableStateOf("")
        @JvmName("currentChatNameState") get
    fun getCurrentChatName(): String = currentChatName

    /** Where chat messages go: "server", "mesh" or "imap". */
    var messageChannel by mutableStateOf("server")
        @JvmName("assignMessageChannel") set
    fun setMessageChannel(value: String) { messageChannel = value }

    var onNewMessage: ((String, String, String, String) -> Unit)? = null
    var onBubbleMessage: ((String, String, String, String, String) -> Unit)? = null
    var clientAlarm: (() -> Unit)? = null

    var secureScreen by mutableStateOf(false)
    var combinedSecureScreen by mutableStateOf(false)
    var peerTyping by mutableStateOf(false)
    var chatStreak by mutableStateOf(0)
    var disappearTimerSec by mutableStateOf(0)
    var pinnedMessage by mutableStateOf<Message?>(null)
        @JvmName("assignPinnedMessage") set
    fun setPinnedMessage(value: Message?) { pinnedMessage = value }
    var currentPeerAvatarIds by mutableStateOf<List<String>>(emptyList())
    var chatDeletionInProgress by mutableStateOf(false)
        @JvmName("chatDeletionInProgressState") get
        @JvmName("assignChatDeletionInProgress") set
    fun getChatDeletionInProgress(): Boolean = chatDeletionInProgress
    fun setChatDeletionInProgress(value: Boolean) { chatDeletionInProgress = value }
    var chatDeletionCompleted by mutableStateOf(0)
        @JvmName("assignChatDeletionCompleted") set
    fun setChatDeletionCompleted(value: Int) { chatDeletionCompleted = value }
    var chatDeletionTotal by mutableStateOf(0)
        @JvmName("assignChatDeletionTotal") set
    fun setChatDeletionTotal(value: Int) { chatDeletionTotal = value }
    var scrollToMsgId by mutableStateOf("")
    var scrollToTrigger by mutableStateOf(0)
    fun clearScrollTo() {
        scrollToMsgId = ""
        scrollToTrigger = 0
    }
    var scrollToLatestNonce by mutableStateOf(0L)
        @JvmName("assignScrollToLatestNonce") set
    fun setScrollToLatestNonce(value: Long) { scrollToLatestNonce = value }
    var composerFocusRequestNonce by mutableStateOf(0L)
    var externalChatId by mutableStateOf("")
    var externalChatName by mutableStateOf("")
    var externalChatRequestNonce by mutableStateOf<Long?>(null)
    var chatsSearchQuery by mutableStateOf("")
        @JvmName("assignChatsSearchQuery") set
    fun setChatsSearchQuery(value: String) { chatsSearchQuery = value }
    var chatSearchActive by mutableStateOf(false)
    var searchResults by mutableStateOf<List<SearchResult>>(emptyList())
        @JvmName("searchResultsState") get
    fun getSearchResults(): List<SearchResult> = searchResults
    var searchQuery by mutableStateOf("")
        @JvmName("assignSearchQuery") set
    fun setSearchQuery(value: String) { searchQuery = value }
    fun clearSearchQuery() {
        searchQuery = ""
        searchResults = emptyList()
        highlightedSearchIndex = -1
    }
    var highlightedSearchIndex by mutableStateOf(-1)

    /** Opens or closes the search bar of the open chat; closing it drops the results. */
    fun toggleChatSearch() {
        chatSearchActive = !chatSearchActive
        if (!chatSearchActive) {
            searchQuery = ""
            searchResults = emptyList()
            highlightedSearchIndex = -1
        }
    }

    /** Finds the messages of the open chat whose text holds [query]. */
    fun searchInChat(query: String) {
        val q = query.trim()
        searchResults = if (q.isEmpty()) emptyList() else messages
            .filter { it.text.contains(q, ignoreCase = true) }
            .map { SearchResult(it, currentChatName, currentChatId.orEmpty()) }
        highlightedSearchIndex = -1
    }

    /** Marks the [index]-th search hit and points the chat at its message. */
    fun highlightSearchMatch(index: Int) {
        val hit = searchResults.getOrNull(index) ?: return
        highlightedSearchIndex = index
        scrollToMsgId = hit.message.id
    }

    /** The chat list item of the highlighted hit: the list has one leading item before the messages. */
    fun getForwardMatchItemIndex(): Int {
        val id = searchResults.getOrNull(highlightedSearchIndex)?.message?.id ?: return 0
        val i = messages.indexOfFirst { it.id == id }
        return if (i < 0) 0 else i + 1
    }

    fun findChatMessage(messageId: String): Message? = messages.find { it.id == messageId }
    var retentionReadDays by mutableStateOf(0)
    var retentionUnreadDays by mutableStateOf(0)
    var retentionPinnedExempt by mutableStateOf(false)
    var deviceChatArchiveSupported by mutableStateOf(false)
    var showKeyVerification by mutableStateOf(false)
    var requestedGameType by mutableStateOf("")
    fun consumeRequestedGameType() { requestedGameType = "" }
    fun clearRequestedGameType() { requestedGameType = "" }
    fun consumeExternalChatOpen() {
        externalChatId = ""
        externalChatName = ""
        externalChatRequestNonce = null
    }
    var chessLoading by mutableStateOf(false)
    /** The text shown when the server refuses a chess or checkers request: its error. */
    fun chessErrorText(o: JSONObject?): String = jsonError(o)
    fun checkersErrorText(o: JSONObject?): String = jsonError(o)
    var chessError by mutableStateOf("")
    /** The checkers game with the open chat's peer, as the server last sent it. */
    var checkersGame by mutableStateOf<CheckersGame?>(null)
    var checkersLoading by mutableStateOf(false)
    var checkersError by mutableStateOf("")

    /** The open WebSocket to the server, if any. */
    var ws: WebSocket? = null
    var wsLastInboundAt = 0L

    /** Messages of each chat already loaded, by chat id. */
    val chatMessagesCache: MutableMap<String, List<Message>> = java.util.concurrent.ConcurrentHashMap()

    /** Files or text shared to the app, waiting for the user to pick the chat they go to. */
    var pendingShare by mutableStateOf<SharePayload?>(null)
        @JvmName("assignPendingShare") set
    fun setPendingShare(value: SharePayload?) { pendingShare = value }

    /**
     * Makes [chatId] the open chat: its messages already loaded are shown at once, then it is loaded
     * from the server and reloaded until it closes (as a login that resumes an open chat does), and
     * what belonged to the chat open before (pinned message, typing mark, search) is dropped.
     */
    fun openChat(chatId: String, name: String) {
        currentChatId = chatId
        currentChatName = name
        messages.clear()
        chatMessagesCache[chatId]?.let { messages.addAll(it) }
        pinnedMessage = null
        peerTyping = false
        chatSearchActive = false
        searchQuery = ""
        searchResults = emptyList()
        highlightedSearchIndex = -1
        // Opening the chat reads it: its unread count goes to zero.
        val i = friends.indexOfFirst { it.publicKey == chatId }
        if (i >= 0 && friends[i].unreadCount != 0) friends[i] = friends[i].copy(unreadCount = 0)
        loadMessages()
        startChatPolling()
    }

    /** Drops the messages [ids] of chat [chatId] from this device: the open chat and the loaded cache. */
    fun removeMessagesLocally(chatId: String, ids: Set<String>) {
        if (ids.isEmpty()) return
        // The id filter (MessageFilterFunction): kind 4 keeps the messages not in
        // [ids], kind 0 matches those in it.
        @Suppress("UNCHECKED_CAST")
        chatMessagesCache[chatId]?.let { list -> chatMessagesCache[chatId] = list.filter(MessageFilterFunction(4, ids) as (Message) -> Boolean) }
        if (currentChatId == chatId) {
            @Suppress("UNCHECKED_CAST")
            messages.removeAll(MessageFilterFunction(0, ids) as (Message) -> Boolean)
            if (pinnedMessage?.id in ids) pinnedMessage = null
        }
    }

    /** A view-once message has been opened: it goes from whichever chat holds it. */
    fun removeViewOnceLocally(messageId: String) {
        removeMessageLocallyById(messageId)
    }

    /** Clears the history of chat [chatId] on this device only. */
    fun clearChatHistoryLocally(chatId: String) {
        chatMessagesCache[chatId] = emptyList()
        if (currentChatId == chatId) {
            messages.clear()
            pinnedMessage = null
        }
    }

    /** Whether the peer [fk] reads attachments padded the v3 way (its friend entry says so). */
    fun supportsAttachmentPaddingV3(fk: String): Boolean =
        friends.find { it.publicKey == fk }?.supportsAttachmentPaddingV3 == true

    // ---- uploads ----
    var uploadProgress by mutableStateOf(0f)
        @JvmName("assignUploadProgress") set
    fun setUploadProgress(value: Float) { uploadProgress = value }
    var uploadStage by mutableStateOf("")
    var uploadBytesSent by mutableStateOf(0L)
    var uploadTotalBytes by mutableStateOf(0L)
    var uploadTotal by mutableStateOf(0)
    var uploadPhotosDone by mutableStateOf(0)

    // ---- media caches ----
    val avatarDiskCache: AvatarCache by lazy { AvatarCache(application) }
    /** Channel media on disk, encrypted (app.media2.MediaCache: "channel_media"). */
    internal val channelMediaDiskCache: app.media2.MediaCache by lazy { app.media2.MediaCache(application) }
    /** Chat attachments as downloaded (end-to-end ciphertext), by cache key. */
    val attachmentBlobCache: app.attachment.AppPermissionsAction by lazy { app.attachment.AppPermissionsAction(application) }
    /** Profile videos, encrypted on disk, with plain copies for playback. */
    val profileVideoDiskCache: app.media2.MediaCache2 by lazy { app.media2.MediaCache2(application) }
    private val profileVideoUris: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    /** The local file URI of profile video [videoId] remembered this session, while its file is still there. */
    fun cachedProfileVideo(videoId: String): String? =
        profileVideoUris[videoId]?.takeIf { uri -> Uri.parse(uri).path?.let { File(it).isFile } == true }
    fun rememberProfileVideo(videoId: String, uri: String) { profileVideoUris[videoId] = uri }

    /**
     * Lets go of profile video [videoId] when the screen that showed it leaves: the remembered URI is
     * forgotten and the decrypted copies of it are deleted (the encrypted cache file stays).
     */
    fun releaseProfileVideo(videoId: String) {
        profileVideoUris.remove(videoId)
        val encrypted = profileVideoDiskCache.videoFile(videoId) ?: return
        synchronized(profileVideoDiskCache) { profileVideoDiskCache.deleteVariants(encrypted) }
    }

    /** Signed stream URLs of a video and of other media on the server. */
    fun getVideoStreamUrl(videoId: String): String = api.buildVideoStreamUrl(videoId)
    fun getMediaUrl(mediaId: String): String = api.buildMediaUrl(mediaId)

    /** Profile and channel covers, encrypted on disk by cover id or URL. */
    val profileCoverDiskCache: app.media2.ProfileCoverCache by lazy { app.media2.ProfileCoverCache(application) }
    private val profileCoverBitmaps = LruCache<String, Bitmap>(6)

    /** The cover [coverUrl] (an id or URL): from memory, else the disk cache, else downloaded and cached. */
    suspend fun loadProfileCoverBitmap(coverUrl: String): Bitmap? {
        if (coverUrl.isBlank()) return null
        profileCoverBitmaps.get(coverUrl)?.let { return it }
        return withContext(Dispatchers.IO) {
            val bytes = profileCoverDiskCache.get(coverUrl)
                ?: runCatching {
                    val path = if (coverUrl.startsWith("http") || coverUrl.startsWith("/")) coverUrl else "/api/media/$coverUrl"
                    api.fetchFreshSignedMediaBytes(path)
                }.getOrNull()?.also { profileCoverDiskCache.put(coverUrl, it) }
                ?: return@withContext null
            runCatching { android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }.getOrNull()
                ?.also { profileCoverBitmaps.put(coverUrl, it) }
        }
    }
    val videoPosterCache: MutableMap<String, Bitmap> = java.util.concurrent.ConcurrentHashMap()
    val videoPosterFailed: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    val channelImageCache = LruCache<String, Bitmap>(48)
    val channelVideoFrameCache = LruCache<String, Bitmap>(48)

    /**
     * The avatar [mediaId] (avatars are not end-to-end encrypted, as ChannelNotificationMedia
     * loads them too): from the avatar cache's memory, else downloaded and kept in the cache.
     */
    suspend fun loadAvatarBitmap(mediaId: String): Bitmap? {
        if (mediaId.isBlank()) return null
        avatarDiskCache.hashKey(mediaId)?.let { key -> avatarDiskCache.lruCache.get(key)?.let { return it } }
        return withContext(Dispatchers.IO) {
            runCatching { api.fetchBitmap(api.buildMediaUrl(mediaId)) }.getOrNull()
                ?.also { avatarDiskCache.put(mediaId, it) }
        }
    }

    // ---- avatar ids ----
    /** The key the avatar ids of a [kind] ("user", "channel") with [id] are kept under; mine are kept under "self". */
    /** Keeps an avatar I just uploaded in the avatar cache, so it shows without a download. */
    fun cacheAvatarBytes(mediaId: String, bytes: ByteArray) {
        if (mediaId.isBlank() || bytes.isEmpty()) return
        runCatching { android.graphics.BitmapFactory.decodeByteArray(bytes, 0, bytes.size) }.getOrNull()
            ?.let { avatarDiskCache.put(mediaId, it) }
    }

    fun avatarOwnerKey(kind: String, id: String): String = "$kind:$id"

    /** Keeps the avatar ids of [ownerKey], newest first, for the next start too. */
    fun rememberAvatarIds(ownerKey: String, ids: List<String>) {
        prefs.edit().putString("avatar_ids_$ownerKey", JSONArray(ids).toString()).apply()
    }

    /** The avatar ids last kept for [ownerKey]; none when nothing was kept. */
    fun cachedAvatarIds(ownerKey: String): List<String> {
        val raw = prefs.getString("avatar_ids_$ownerKey", null) ?: return emptyList()
        val array = runCatching { JSONArray(raw) }.getOrNull() ?: return emptyList()
        return List(array.length()) { array.optString(it) }.filter { it.isNotBlank() }
    }

    /** The avatar id a comment's author [authorPk] shows (AuthorAvatarProducer): the first one kept for that user. */
    fun commentAuthorAvatarId(authorPk: String): String? = cachedAvatarIds(avatarOwnerKey("user", authorPk)).firstOrNull()

    // ---- stories ----
    val stories: SnapshotStateList<Story> = mutableStateListOf()
    var storiesLoading by mutableStateOf(false)
    /** My reaction to each story, by story id. */
    val myStoryReactions: SnapshotStateMap<String, String> = mutableStateMapOf()

    // ---- documents ----
    val documents: SnapshotStateList<GarrotecDocument> = mutableStateListOf()
    val docFolders: SnapshotStateList<String> = mutableStateListOf()
    var currentDocFolder by mutableStateOf<String?>(null)
        @JvmName("assignCurrentDocFolder") set
    fun setCurrentDocFolder(value: String?) { currentDocFolder = value }
    var docsLoading by mutableStateOf(false)
    var docsPlainShared by mutableStateOf(0)
    /** Keys of document sends in progress, so one document is not sent twice at once. */
    val documentSendInFlight: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    /** The peer declined my call [data] ("call_id"): the call screen closes and the call service stops. */
    fun onCallDeclined(data: Map<String, String>) {
        val callId = data["call_id"].orEmpty()
        if (callId.isBlank() || activeCall?.callId != callId) return
        activeCall = null
        call.CallEndChecker.rejectCallIfMatches(callId, "declined")
        stopCallForegroundService()
        toast = "Звонок отклонён"
    }

    /** The peer ended call [data] ("call_id", "reason"), ringing or in progress: its screen closes and the call service stops. */
    fun onCallEnded(data: Map<String, String>) {
        val callId = data["call_id"].orEmpty()
        if (callId.isBlank()) return
        if (incomingCall?.callId == callId) incomingCall = null
        if (activeCall?.callId == callId) {
            activeCall = null
            stopCallForegroundService()
        }
        call.CallEndChecker.rejectCallIfMatches(callId, data["reason"].orEmpty().ifBlank { "remote_ended" })
    }

    // ---- channels ----
    var channels by mutableStateOf<List<Channel>>(emptyList())
        @JvmName("assignChannels") set
    fun setChannels(value: List<Channel>) { channels = value }
    var currentChannel by mutableStateOf<Channel?>(null)
        @JvmName("assignCurrentChannel") set
    /** An open channel has no end-to-end encryption: its posts go out as plain text. */
    fun isOpenChannel(channel: Channel): Boolean = !channel.e2eeEnabled
    var channelLoading by mutableStateOf(false)
        @JvmName("assignChannelLoading") set
    fun setChannelLoading(value: Boolean) { channelLoading = value }
    var channelUploadProgress by mutableStateOf(0f)
        @JvmName("assignChannelUploadProgress") set
    fun setChannelUploadProgress(value: Float) { channelUploadProgress = value }
    var channelCovers by mutableStateOf<Map<String, String>>(emptyMap())
    var channelCoverLoading by mutableStateOf(false)
        @JvmName("assignChannelCoverLoading") set
    fun setChannelCoverLoading(value: Boolean) { channelCoverLoading = value }
    var channelAvatarLoading by mutableStateOf(false)
    var currentChannelAvatars by mutableStateOf<List<String>>(emptyList())
    var currentChannelGroups by mutableStateOf<List<ChannelGroupChat>>(emptyList())
    var currentChannelGroup by mutableStateOf<ChannelGroupChat?>(null)
        @JvmName("currentChannelGroupState") get
    fun getCurrentChannelGroup(): ChannelGroupChat? = currentChannelGroup
    var currentChannelGroupMessages by mutableStateOf<List<ChannelRoomMessage>>(emptyList())
    fun closeChannelGroupChat() {
        currentChannelGroup = null
        currentChannelGroupMessages = emptyList()
        channelGroupMessagesLoadedFor = null
    }
    /**
     * Sends [text] to the discussion room [groupId] of a channel; [onResult] gets (true, "") once the
     * room's messages were reloaded, or (false, the error text).
     */
    fun sendChannelGroupMessage(groupId: String, text: String, onResult: (Boolean, String) -> Unit): Job =
        io { SendChannelGroupMessageBlock(text, groupId, this, onResult).invoke() }
    var channelGroupLoading by mutableStateOf(false)
    var channelGroupBots by mutableStateOf<List<ChannelGroupBot>>(emptyList())
    var channelGroupBotsLoading by mutableStateOf(false)
    var channelGroupsManageable by mutableStateOf(false)
    var myRooms by mutableStateOf<List<ChannelGroupChat>>(emptyList())
        @JvmName("assignMyRooms") set
    fun setMyRooms(value: List<ChannelGroupChat>) { myRooms = value }
    var channelGroupsLoadedFor: String? = null
    var channelGroupMessagesLoadedFor: String? = null

    // ---- bots and mini apps ----
    val bots: SnapshotStateList<GarrotecBot> = mutableStateListOf()
        @JvmName("botsState") get
    fun getBots(): SnapshotStateList<GarrotecBot> = bots
    /** Puts [bot] in the list of my bots, in place of the entry with its id, or at the end. */
    fun upsertBot(bot: GarrotecBot) {
        val i = bots.indexOfFirst { it.id == bot.id }
        if (i >= 0) bots[i] = bot else bots.add(bot)
    }
    val publicBots: SnapshotStateList<GarrotecBot> = mutableStateListOf()
    var botsLoading by mutableStateOf(false)
    var publicBotsLoading by mutableStateOf(false)
    var selectedBotToken by mutableStateOf("")
        @JvmName("assignSelectedBotToken") set
    var botMiniApp by mutableStateOf<BotWebAppSession?>(null)
    fun closeBotMiniApp() { botMiniApp = null }
    fun closeBotWebApp() { botMiniApp = null }
    var botToolAsk by mutableStateOf<BotToolAsk?>(null)
    fun allowBotTool() { botToolAsk?.reply?.invoke(true); botToolAsk = null }
    fun denyBotTool() { botToolAsk?.reply?.invoke(false); botToolAsk = null }
    var botAppPassport by mutableStateOf<BotAppPassport?>(null)
    var botAppPermissionsOpen by mutableStateOf(false)
    fun dismissBotAppPassport() { botAppPassport = null }
    fun showBotAppPermissions() { botAppPermissionsOpen = true }
    fun openBotAppPermissions() { botAppPermissionsOpen = true }
    fun declineBotAppPassport() { botAppPassport = null }
    fun closeBotAppPermissions() { botAppPermissionsOpen = false }

    /**
     * The user accepted the bot program's passport: the program counts as seen (so it opens
     * directly next time, see GarrotecViewModelOpenBotAppClosure) and its web app window opens.
     */
    fun openBotAppFromPassport() {
        val p = botAppPassport ?: return
        botAppPassport = null
        if (p.fingerprint.isNotBlank()) {
            val tools = appCtx.getSharedPreferences("garrotec_bot_tools", Context.MODE_PRIVATE)
            val seen = tools.getString("seen", "").orEmpty().split(';').filter { it.isNotBlank() }
            if (p.fingerprint !in seen) tools.edit().putString("seen", (seen + p.fingerprint).takeLast(100).joinToString(";")).apply()
        }
        botMiniApp = BotWebAppSession(
            p.botPk,
            p.title.ifBlank { "Программа бота" },
            "",
            "https://app.invalid/index.html",
            p.root,
            p.media,
            p.fullscreen,
        )
    }
    fun confirmBotAppPassport() = openBotAppFromPassport()

    /** Opens the web app that [bot] announces (its known web app address, else the one in its description). */
    fun openBotWebApp(bot: GarrotecBot) {
        val url = botWebAppIndex[bot.id].orEmpty().ifBlank { app.util.WebUrls.extractWebAppUrl(bot.description) }
        if (url.isBlank()) {
            toast = "У бота нет веб-приложения"
            return
        }
        botMiniApp = BotWebAppSession(bot.id, bot.name.ifBlank { bot.username }, bot.username, url)
    }

    /** The hosts of the app's own servers, which bot web apps may reach. */
    fun trustedServerHosts(): List<String> =
        api.serverList.mapNotNull { runCatching { Uri.parse(it).host }.getOrNull()?.takeIf { h -> h.isNotBlank() } }.distinct()

    val myStickers: SnapshotStateList<StickerItem> = mutableStateListOf()

    val myMiniApps: SnapshotStateList<MiniAppSummary> = mutableStateListOf()
    fun setMyMiniApps(value: List<MiniAppSummary>) { myMiniApps.clear(); myMiniApps.addAll(value) }
    val miniAppSubmissions: SnapshotStateList<MiniAppSubmission> = mutableStateListOf()
    fun setMiniAppSubmissions(value: List<MiniAppSubmission>) { miniAppSubmissions.clear(); miniAppSubmissions.addAll(value) }
    val miniAppInvoices: SnapshotStateList<MiniAppInvoice> = mutableStateListOf()
    fun setMiniAppInvoices(value: List<MiniAppInvoice>) { miniAppInvoices.clear(); miniAppInvoices.addAll(value) }
    var miniAppLoading by mutableStateOf(false)
        @JvmName("assignMiniAppLoading") set
    fun setMiniAppLoading(value: Boolean) { miniAppLoading = value }
    var isMiniAppLoading: Boolean
        @JvmName("isMiniAppLoadingState") get() = miniAppLoading
        @JvmName("assignIsMiniAppLoading") set(value) { miniAppLoading = value }
    var miniAppInvoicesLoading by mutableStateOf(false)
        @JvmName("assignMiniAppInvoicesLoading") set
    fun setMiniAppInvoicesLoading(value: Boolean) { miniAppInvoicesLoading = value }
    var showMiniAppInvoices by mutableStateOf(false)
        @JvmName("assignShowMiniAppInvoices") set
    fun setShowMiniAppInvoices(value: Boolean) { showMiniAppInvoices = value }
    fun closeMiniAppInvoices() { showMiniAppInvoices = false }
    fun openMiniAppInvoices() { showMiniAppInvoices = true }
    var miniAppCheckoutUrl by mutableStateOf("")
        @JvmName("assignMiniAppCheckoutUrl") set
    fun setMiniAppCheckoutUrl(value: String) { miniAppCheckoutUrl = value }
    fun clearMiniAppCheckoutUrl() { miniAppCheckoutUrl = "" }
    var invoicePayers by mutableStateOf<List<InvoicePayerHint>>(emptyList())
    var invoiceIssuing by mutableStateOf(false)
    var invoiceLimitMinor by mutableStateOf(5_000_000L)
    var invoiceActionBusy by mutableStateOf("")
        @JvmName("assignInvoiceActionBusy") set
    fun setInvoiceActionBusy(value: String) { invoiceActionBusy = value }
    var invoiceActionMessage by mutableStateOf("")
        @JvmName("assignInvoiceActionMessage") set
    fun setInvoiceActionMessage(value: String) { invoiceActionMessage = value }
    val invoiceIssueRequests: MutableMap<String, String> = HashMap()

    var paymentAccount by mutableStateOf(PaymentAccount(false))
        @JvmName("assignPaymentAccount") set
    fun setPaymentAccount(value: PaymentAccount) { paymentAccount = value }
    var paymentAccountBusy by mutableStateOf(false)
        @JvmName("assignPaymentAccountBusy") set
    fun setPaymentAccountBusy(value: Boolean) { paymentAccountBusy = value }
    var showPaymentAccount by mutableStateOf(false)
        @JvmName("assignShowPaymentAccount") set
    fun setShowPaymentAccount(value: Boolean) { showPaymentAccount = value }

    // ---- verification marks ----
    /** My verification-mark requests, by TrustUtils.makeKey(kind, subjectId). */
    val trustRequests: SnapshotStateMap<String, TrustRequest> = mutableStateMapOf()
    fun trustRequestFor(kind: String, subjectId: String): TrustRequest? =
        trustRequests[TrustUtils.makeKey(kind, subjectId)]

    /** The trust mark of bot or channel [subjectId] ([kind] "bot" or "channel") as far as it is loaded. */
    fun trustFor(kind: String, subjectId: String): app.garrotec.payment.TrustLookup {
        val key = TrustUtils.makeKey(kind, subjectId)
        return app.garrotec.payment.TrustLookup(trustMarks.containsKey(key), trustMarks[key])
    }

    /** Asks the server again for the verification mark of bot or channel [subjectId] ([kind] "bot" or "channel"). */
    fun refreshTrust(kind: String, subjectId: String) {
        trustAskedAt.remove(TrustUtils.makeKey(kind, subjectId))
        val bots = if (kind == "bot") listOf(subjectId) else emptyList()
        val channels = if (kind == "channel") listOf(subjectId) else emptyList()
        if (bots.isEmpty() && channels.isEmpty()) return
        io { app.ui.compose.runEnsureTrust(this, ArrayList(bots), ArrayList(channels)) }
    }

    // ---- calls ----
    var incomingCall by mutableStateOf<IncomingCallData?>(null)
    var activeCall by mutableStateOf<ActiveCallData?>(null)

    /**
     * A call offered to us (from the WebSocket's "call_incoming" or a call notification), with the
     * keys call_id, caller_pk, call_type ("audio"/"video"), sdp_offer and aes_key_enc. The call
     * already ringing or in progress is not offered twice.
     */
    fun onIncomingCall(data: Map<String, String>) {
        val callId = data["call_id"].orEmpty()
        val callerPk = data["caller_pk"].orEmpty()
        if (callId.isBlank() || callerPk.isBlank()) return
        if (incomingCall?.callId == callId || activeCall?.callId == callId) return
        val callerName = friends.find { it.publicKey == callerPk }?.username?.takeIf { it.isNotBlank() }
            ?: callerPk.take(8)
        incomingCall = IncomingCallData(
            callId,
            callerPk,
            callerName,
            data["call_type"] == "video",
            data["sdp_offer"].orEmpty(),
            data["aes_key_enc"].orEmpty(),
        )
    }

    val handledCallAnswerIds: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    val handledRemoteIceKeys: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    // ---- mesh ----
    var meshEnabled by mutableStateOf(false)
    var meshPeerCount by mutableStateOf(0)
    var meshFriendCount by mutableStateOf(0)
    var meshCarryingCount by mutableStateOf(0)
    var meshLastEvent by mutableStateOf("")
    var meshBluetoothAvailable by mutableStateOf(false)
    var meshWifiDirectAvailable by mutableStateOf(false)
    var meshMissingPermissions by mutableStateOf<List<String>>(emptyList())
    val meshFriendKeys: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    /** The permissions the mesh transport still lacks (none: it may be chosen). */
    fun meshRequiredPermissions(): List<String> = app.emoji2.BluetoothPermissions.missingPermissions(appCtx)

    /** Re-reads what the mesh lacks. GAP: the mesh manager's own status (mesh.MeshManager, pending) is not asked yet. */
    fun refreshMeshStatus() {
        meshMissingPermissions = meshRequiredPermissions()
    }

    /** The signed-in user's profile as the server answers it (a network call: run it off the main thread). */
    fun getUserProfile(): JSONObject = api.profileMe()

    /** The stories the server lists for the user (a network call: run it off the main thread). */
    fun getUserStreams(): JSONObject = api.getStories()

    /** Shows the mesh network's state as the mesh manager reports it. */
    fun applyMeshStatus(status: MeshStatus) {
        meshEnabled = status.running
        meshBluetoothAvailable = status.bluetoothAvailable
        meshWifiDirectAvailable = status.wifiDirectAvailable
        meshPeerCount = status.peers
        meshCarryingCount = status.carrying
        meshLastEvent = status.lastEvent
        meshMissingPermissions = status.missingPermissions.toList()
    }

    /** The peers the mesh sees now: the friends among them are marked reachable over the mesh. */
    fun applyMeshPeers(peers: List<MeshPeer>) {
        val keys = peers.map { it.publicKey }.toSet()
        meshFriendKeys.clear()
        meshFriendKeys.addAll(keys)
        for (i in friends.indices) {
            val f = friends[i]
            val online = f.publicKey in keys
            if (f.isMeshOnline != online) friends[i] = f.copy(isMeshOnline = online)
        }
        meshFriendCount = friends.count { it.publicKey in keys }
    }

    // ---- screens' calls ----

    /** The open bot web app [session] sends [payload] to its bot (GarrotecViewModelSendBotWebAppDataClosure). */
    fun sendBotAppMessage(session: BotWebAppSession, payload: String) {
        io(GarrotecViewModelSendBotWebAppDataClosure(session.botPk, payload, this))
    }

    /** The open bot program calls [method] of its bot with [params]; the bot gets it as a GARROTEC_APP_V1 message. */
    fun callBotAppMethod(method: String, params: JSONObject) {
        val session = botMiniApp ?: return
        val envelope = "GARROTEC_APP_V1\n" + JSONObject()
            .put("type", "call")
            .put("app", session.bundleMedia)
            .put("method", method)
            .put("params", params)
            .put("from", username)
            .put("sent_at", System.currentTimeMillis())
        io(GarrotecViewModelSendBotAppCallClosure(this, envelope, session.botPk))
    }

    /** Tools granted for good are not asked again; bumped on every change so the permissions list recomposes. */
    var botAppGrantsVersion by mutableStateOf(0)

    /**
     * The open bot program asks for [tool] with [args]: a tool granted before is allowed at once,
     * else the user is asked (botToolAsk); allowing grants it to this program until revoked.
     */
    fun askBotTool(tool: String, args: JSONObject, reply: (Boolean) -> Unit) {
        val media = botMiniApp?.bundleMedia.orEmpty()
        val grants = BotToolGrants(appCtx)
        if (tool in grants.granted(media)) {
            reply(true)
            return
        }
        val detail = args.toString()
        botToolAsk = BotToolAsk(
            tool,
            detail,
            botMiniApp?.title?.ifBlank { null } ?: "Программа бота",
            args.optString("description").ifBlank { "Программа просит разрешение: $tool" },
        ) { allowed ->
            if (allowed) {
                grants.grant(media, tool, botMiniApp?.title.orEmpty())
                botAppGrantsVersion++
            }
            reply(allowed)
        }
    }

    /** A bot asks for [tool] with [args]; the user's answer goes back to the bot as a "tool_result" call. */
    fun requestBotTool(tool: String, args: JSONObject) {
        askBotTool(tool, args) { allowed ->
            callBotAppMethod("tool_result", JSONObject().put("tool", tool).put("allowed", allowed))
        }
    }

    fun allowBotTools() = allowBotTool()
    fun declineBotTools() = denyBotTool()

    /** Where this phone's device key is kept (the keystore's answer, e.g. "StrongBox — отдельный чип"); "" when unknown. */
    fun deviceKeyProtection(): String = app.security.LinkKeys.protection()?.label ?: ""

    /** The bot programs that were granted something, for the permissions list. */
    fun botAppGrants(): ArrayList<app.ui.compose.BotAppGrant> {
        botAppGrantsVersion
        return ArrayList(BotToolGrants(appCtx).all())
    }

    /** Opens the bot program packed as media [media] for the open chat's bot (GarrotecViewModelOpenBotAppClosure). */
    fun botAppArchive(media: String) {
        val botPk = currentChatId.orEmpty()
        val title = currentChatName
        viewModelScope.launch { GarrotecViewModelOpenBotAppClosure(this@GarrotecViewModel, media, title, botPk, false).invoke(this) }
    }

    /** Takes back everything granted to the bot program [media]: its tools, and its passport shows again. */
    fun revokeBotApp(media: String) {
        val grants = BotToolGrants(appCtx)
        grants.revokeAll(media)
        if (botAppPassport?.media == media) grants.forgetSeen(botAppPassport?.fingerprint.orEmpty())
        botAppGrantsVersion++
        toast = "Разрешения программы отозваны"
    }

    // -- games --
    fun loadChessIfNeeded() {
        if (chessLoading || currentChatId == null) return
        chessLoading = true
        chessError = ""
        loadChessGame()
    }

    /** Accepts or declines the chess game offered to me by the open chat's peer. */
    fun respondChessGame(accept: Boolean) {
        val fk = currentChatId ?: return
        chessLoading = true
        io {
            val state = runCatching { api.chessState(fk) }.getOrNull()
            val gameId = state?.optJSONObject("game")?.optString("id").orEmpty()
            val r = if (gameId.isBlank()) state else runCatching { api.respondChessGame(gameId, accept) }.getOrNull()
            if (gameId.isNotBlank() && jsonOk(r)) loadChessGameNow(fk) else main { chessLoading = false; chessError = chessErrorText(r) }
        }
    }

    /** The moves my side may make on the open checkers board (CheckersLegalMoves.kt). */
    fun checkersLegalMoves(): List<app.chess.ui.CheckersMove> {
        val game = checkersGame ?: return emptyList()
        val color = game.myColor.ifBlank { if (game.redPk == publicKey) "red" else "blue" }
        return checkersLegalMovesOf(game, color)
    }

    /** Sends [move] to the server; its reply's game is shown, else the game reloads. */
    fun playCheckersMove(move: app.chess.ui.CheckersMove) {
        val fk = currentChatId ?: return
        val gameId = checkersGame?.id ?: return
        checkersLoading = true
        io {
            val r = runCatching { api.moveCheckers(gameId, move.from, move.to) }.getOrNull()
            val game = r?.optJSONObject("game")
            when {
                jsonOk(r) && game != null -> main { ModelFlagStep(this, true, 1).invoke(app.util.parseCheckersGame(game)) }
                jsonOk(r) -> loadCheckersGameNow(fk)
                else -> main { checkersLoading = false; checkersError = checkersErrorText(r) }
            }
        }
    }

    // -- chats and channels --
    /** A new 12-word key backup phrase from the restore word list, drawn with a secure random. */
    fun newKeyBackupPhrase(): List<String> = newKeyBackupWords()

    // -- chat media --
    private fun videoPosterKey(message: Message): String =
        message.mediaVideoId.ifBlank { message.videoId }.ifBlank { message.id }

    /** The poster of [message]'s video when it is already made. */
    fun cachedVideoPoster(message: Message): ui.chat.TimedFrame? =
        videoPosterCache[videoPosterKey(message)]?.let { ui.chat.TimedFrame(it, null) }

    /** The poster of [message]'s video: cached, else made from the video file (GarrotecViewModelLoadVideoPosterClosure3x1). */
    suspend fun loadVideoPoster(message: Message): ui.chat.TimedFrame? {
        val key = videoPosterKey(message)
        cachedVideoPoster(message)?.let { return it }
        if (key in videoPosterFailed) return null
        return withContext(Dispatchers.IO) { GarrotecViewModelLoadVideoPosterClosure3x1(this@GarrotecViewModel, key, message).invoke(this) }
    }

    /**
     * The plain audio file of music [track], ready to play or share (MusicPlaybackFile.kt).
     * [preferLossless] is what disappearing and view-once tracks ask for; the server keeps one file per track.
     */
    fun prepareMusicPlaybackFile(track: app.ui.compose.MusicMessage, preferLossless: Boolean = false): File? =
        runCatching { musicPlaybackFile(track) }.getOrNull()

    /** The name shown for user [pk]: the friend's name, else the cached profile's, else the key's start. */
    fun displayNameFor(pk: String): String =
        friends.find { it.publicKey == pk }?.username?.takeIf { it.isNotBlank() }
            ?: cachedUserProfile(pk)?.displayName("")?.takeIf { it.isNotBlank() }
            ?: pk.take(8)

    /** Turns the smoothing of delivery times (timing protection) on or off. */
    fun saveTimingProtection(enabled: Boolean) {
        app.attachment.FlagState.setEnabled(appCtx, enabled)
    }

    /** Whether the story a reply points to can still be opened: it has not expired. */
    fun isStoryReplyAvailable(reply: app.sorting.StoryReply): Boolean =
        reply.storyId.isNotBlank() && reply.expiresAtMs > System.currentTimeMillis()

    /** The story a chat asked to show (the quote of a story reply was tapped); the story viewer opens it and clears it. */
    var storyOpenRequest by mutableStateOf<Story?>(null)

    /**
     * Opens the story that [reply] answers: it must not have expired and must be among the loaded
     * stories; otherwise a toast says why (and the stories are loaded again when it is just missing).
     */
    fun openStoryFromReply(reply: app.sorting.StoryReply) {
        if (!isStoryReplyAvailable(reply)) {
            toast = "История больше недоступна"
            return
        }
        val story = stories.firstOrNull { it.id == reply.storyId }
        if (story == null) {
            toast = "История не найдена"
            loadStories()
            return
        }
        storyOpenRequest = story
    }

    private var lastPeerActivityAt = 0L

    /** Tells the open chat's peer that I am typing ([text] is the composer's text), at most every 3 s. */
    fun sendPeerActivity(text: String) {
        val fk = currentChatId ?: return
        if (text.isBlank()) return
        val now = System.currentTimeMillis()
        if (now - lastPeerActivityAt < 3_000L) return
        lastPeerActivityAt = now
        io { runCatching { api.sendTyping(fk) } }
    }

    /**
     * Sends the live frame [text] (a Lios app frame, see LiosRuntime.frameSink) to [toPk] over the
     * WebSocket, encrypted with the peer's key as the "live" frames onLivePacket opens. While the
     * socket is down the frame waits in pendingLive, which flushPendingLive sends on the next
     * connect. [seq] is the caller's frame number; the frame itself carries it.
     */
    fun sendLivePacket(toPk: String, text: String, seq: Int): Boolean {
        val key = friendCryptoKeys[toPk].orEmpty()
        if (toPk.isBlank() || key.isBlank()) return false
        val payload = CryptoManager.encryptText(appCtx, key, text) ?: return false
        val frame = JSONObject().put("type", "live").put("to", toPk).put("payload", payload).toString()
        if (ws?.send(frame) == true) return true
        pendingLive.add(frame)
        return true
    }

    // ---- running work ----

    /** Runs [block] on the main thread and waits for it; the pieces write state only this way. */
    suspend fun main(block: () -> Unit) {
        withContext(Dispatchers.Main, GarrotecViewModelMainClosure2(block))
    }

    /** Starts [block] off the main thread in this model's scope. */
    fun io(block: suspend () -> Unit): Job =
        viewModelScope.launch(Dispatchers.IO, block = GarrotecViewModelIoClosure(block))

    // ---- UI path ----

    /** A tapped emoji of message [messageId] in the open chat goes to its peer as my reaction. */
    fun sendEmojiTap(messageId: String, emoji: String) {
        val fk = currentChatId ?: return
        io { runCatching { api.reactMessage(fk, messageId, emoji) } }
    }

    /** The chess game with the open chat's peer, as the server last sent it (loadChessGame). */
    var chessGame by mutableStateOf<app.chess.ui.ChessGameState?>(null)

    /** Sends my move; a pawn reaching the last rank carries the chosen [promotion] letter. */
    fun makeChessMove(from: Int, to: Int, promotion: app.chess.ui.Piece.Type? = null) {
        val game = chessGame ?: return
        val letter = when (promotion) {
            app.chess.ui.Piece.Type.QUEEN -> "q"
            app.chess.ui.Piece.Type.ROOK -> "r"
            app.chess.ui.Piece.Type.BISHOP -> "b"
            app.chess.ui.Piece.Type.KNIGHT -> "n"
            else -> ""
        }
        IntPairTextStep(from, to, letter, this).invoke(game)
    }

    /** Gives up the open chess game; for my own pending invite this withdraws it. */
    fun resignChessGame() {
        val fk = currentChatId ?: return
        val gameId = chessGame?.id ?: return
        chessLoading = true
        io {
            val r = runCatching { api.resignChessGame(gameId) }.getOrNull()
            if (jsonOk(r)) loadChessGameNow(fk) else main { chessLoading = false; chessError = chessErrorText(r) }
        }
    }
    fun cancelChessInvite() = resignChessGame()

    // ---- Garrotec ID ----
    /** This account's Garrotec ID on this device: enrolled, waiting for another device's approval, or offline. */
    var garrotecIdStatus by mutableStateOf(app.garrotec.GarrotecIdStatus.OFFLINE)

    /** Asks the identity log again for this account's status; enrollment publishes this device's key
     *  when the account has none yet. [publish] is passed by the callers that just made sure of the key. */
    suspend fun refreshGarrotecId(publish: Boolean = false) {
        val status = runCatching { app.garrotec.IdentityManager.enrollAccount(appCtx, api, publicKey) }
            .getOrDefault(app.garrotec.GarrotecIdStatus.OFFLINE)
        main(ViewModelAction(9, this, status) as () -> Unit)
    }

    // ---- call setup ----
    /** Whether the call may start: the microphone (and the camera for [video]) is granted. */
    fun ensureCallPermissions(context: Context, video: Boolean): Boolean {
        val needed = if (video) listOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
        else listOf(android.Manifest.permission.RECORD_AUDIO)
        return needed.all {
            androidx.core.content.ContextCompat.checkSelfPermission(context, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
    }

    /** A failure that the call engine reports for call [callId] declines it while ringing, else ends it, with its reason. */
    fun bindCallControls(callId: String) {
        call.AudioRouter.endListener = { reason ->
            viewModelScope.launch { GarrotecViewModelBindCallControlsClosure1x1(this@GarrotecViewModel, callId, reason)(this) }
        }
    }

    // ---- server replies ----

    /** A reply counts as good when it says "success" (or "ok") is true. */
    fun jsonOk(o: JSONObject?): Boolean =
        o != null && (o.optBoolean("success") || o.optBoolean("ok"))

    @JvmName("jsonOkExt")
    fun JSONObject?.jsonOk(): Boolean = jsonOk(this)

    /** The server's error text, or "network" when the reply carries none. */
    fun jsonError(o: JSONObject?): String =
        o?.optString("error")?.takeIf { it.isNotBlank() }
            ?: o?.optString("message")?.takeIf { it.isNotBlank() }
            ?: "network"

    @JvmName("jsonErrorExt")
    fun JSONObject?.jsonError(): String = jsonError(this)

    /** The first of [keys] that holds a non-blank string in [o], or "". */
    fun firstString(o: JSONObject?, vararg keys: String): String {
        if (o == null) return ""
        for (key in keys) {
            val value = o.optString(key)
            if (value.isNotBlank() && value != "null") return value
        }
        return ""
    }

    @JvmName("firstStringExt")
    fun JSONObject?.firstString(vararg keys: String): String = firstString(this, *keys)

    // ---- server ----

    /** The backend client, on the server address saved in the settings. */
    val api: GarrotecAPI by lazy {
        GarrotecAPI(tokens, CryptoManager.getServerUrl(appCtx), context = appCtx)
    }
        @JvmName("apiClient") get
    fun getApi(): GarrotecAPI = api

    // ---- account ----

    @JvmOverloads
    fun register(name: String, pk: String, secret: String = "", termsAccepted: Boolean = true) {
        io { GarrotecViewModelRegister1(termsAccepted, this, pk, name).invoke() }
    }
    fun loginWithKey(pk: String) { io(GarrotecViewModelLoginClosure(pk, this)) }
    /** Logs in with the identity key of account [pk]; a secret key is no longer used (the server refuses legacy logins). */
    @JvmOverloads
    fun login(pk: String, secret: String = "") { loginWithKey(pk) }
    fun loginWithPasskey(pk: String) { io(GarrotecViewModelLoginWithPasskeyClosure(pk, this)) }
    fun loginAfterRestore(pk: String, onResult: (Boolean, String?) -> Unit) {
        io(GarrotecViewModelLoginAfterRestoreClosure(pk, this, onResult))
    }
    fun autoLogin(resumingOffline: Boolean) { io(GarrotecViewModelAutoLoginClosure(this, resumingOffline)) }

    /** Signs the server's challenge with the identity key and logs in with the signature (blocking). */
    fun identityLogin(pk: String): JSONObject {
        val challenge = api.getChallenge(pk).optString("challenge")
        if (challenge.isBlank()) return JSONObject().put("success", false).put("error", "network")
        val sig = CryptoManager.signWithIdentity(appCtx, "GARROTEC_LOGIN_V2\n$pk\n$challenge".toByteArray(Charsets.UTF_8))
            ?: return JSONObject().put("success", false).put("error", "no_identity_key")
        return api.loginWithSignature(pk, challenge, sig)
    }
    fun autoLoginAttempt(pk: String): JSONObject = identityLogin(pk)

    /** Same success path as registration: keys and name saved, logged in, connections started. */
    suspend fun finishLogin(pk: String, info: JSONObject) {
        main {
            loading = false
            if (info.optBoolean("success")) {
                val name = info.optString("username").ifBlank { tokens.getUsername().orEmpty() }
                tokens.setPublicKey(pk); if (name.isNotBlank()) tokens.setUsername(name)
                publicKey = pk; username = name; serverStatus = true
                saveCreds(); loggedIn = true
                connectWs(); startChannelNotifications(); startImapIfNeeded(); startMeshIfNeeded(); ensureE2eeIdentity()
                restorePersistedChatMessages()
            } else error = info.optString("error", "Ошибка входа")
        }
    }
    fun saveCreds() { tokens.setPublicKey(publicKey); tokens.setUsername(username) }

    fun checkServerStatus() { io { checkServer() } }
    suspend fun checkServer() {
        val r = runCatching { api.checkConnection() }.getOrNull()
        main { BooleanViewModelDeferred(this, r?.optBoolean("success") == true, 0)() }
    }

    /** Runs blocking auth [work] for at most [budgetMs]; null on timeout or failure. */
    suspend fun authWithinBudget(budgetMs: Long, work: () -> JSONObject): JSONObject? =
        withTimeoutOrNull(budgetMs) { GarrotecViewModelAuthWithinBudgetClosure2(work).invoke(this) }

    /** Publishes or checks this device's E2EE identity key in the background. */
    fun ensureE2eeIdentity() { io { ensureE2eeIdentityNow() } }

    /** Channel posts are polled and notified by the push service while an account is signed in. */
    fun startChannelNotifications() { GarrotecPushService.start(appCtx) }

    /** The IMAP backup channel: sending through it and polling its inbox (see app.chat.sync.ImapSyncer). */
    val imapFallback: app.chat.sync.ImapSyncer by lazy {
        val transport = GarrotecViewModelImapFallbackClosure2x1(this)
        app.chat.sync.ImapSyncer(
            isEnabled = transport::imapEnabled,
            read = transport::imapRead,
            ack = transport::imapAck,
            sendEnvelope = transport::imapSend,
            myPk = { publicKey },
            onPacket = GarrotecViewModelImapFallbackClosure2x5x1(this),
        )
    }

    /**
     * The IMAP backup channel's inbox is polled while signed in, whichever channel sends (the mail
     * card's pick only sets messageChannel, and a friend may send by IMAP): when the server has
     * IMAP on, which each poll checks.
     */
    fun startImapIfNeeded() {
        imapFallback.start(viewModelScope)
    }

    /**
     * The mesh transport runs only when it is the chosen channel; its callbacks go to
     * applyMeshStatus/applyMeshPeers.
     */
    fun startMeshIfNeeded() {
        if (messageChannel != "mesh") { if (meshEnabled) meshManager.stop(); return }
        meshManager.start(publicKey, myAccountCryptoPub())
    }

    // ---- WebSocket ----

    /** Opens the WebSocket to the server; the socket it replaces is cancelled. */
    fun connectWs() {
        val old = ws
        ws = null
        old?.cancel()
        val listener = GarrotecViewModelConnectWsClosure1x1(this)
        ws = api.connectWebSocket(listener)
        wsLastInboundAt = System.currentTimeMillis()
    }

    /** The default network changed: pooled connections go and, when a network is back, the WebSocket reconnects. */
    fun onDefaultNetworkChanged(available: Boolean) {
        api.onDefaultNetworkChanged()
        if (available && loggedIn && ws == null) connectWs()
    }

    // ---- calls ----

    /** Answers the ringing call; AcceptCallLambda checks the permissions, starts the call service and answers. */
    fun acceptCall(context: Context) {
        val incoming = incomingCall ?: return
        viewModelScope.launch { AcceptCallLambda(this@GarrotecViewModel, context, incoming)(this) }
    }

    // ---- mini apps and payments ----
    fun loadMiniAppInvoices() { io(GarrotecViewModelLoadMiniAppInvoicesClosure(this)) }
    fun loadMyMiniApps() { io(GarrotecViewModelLoadMyMiniAppsClosure(this)) }
    fun loadMiniAppSubmissions(appId: String) { io(GarrotecViewModelLoadMiniAppSubmissionsClosure(this, appId)) }
    fun applyMiniAppRefund(invoiceId: String) { io(GarrotecViewModelApplyMiniAppRefundClosure(this, invoiceId)) }
    fun askMiniAppRefund(invoiceId: String, reason: String) { io(GarrotecViewModelAskMiniAppRefundClosure(this, invoiceId, reason)) }
    fun cancelMiniAppInvoice(invoiceId: String) { io(GarrotecViewModelCancelMiniAppInvoiceClosure(this, invoiceId)) }
    fun disableMiniApp(appId: String) { io(GarrotecViewModelDisableMiniAppClosure(this, appId)) }
    fun loadInvoicePayers(sourceKind: String, sourceId: String) { io(GarrotecViewModelLoadInvoicePayersClosure(this, sourceKind, sourceId)) }
    fun loadPaymentAccount() { io(GarrotecViewModelLoadPaymentAccountClosure(this)) }
    fun connectPaymentAccount(shopId: String, secret: String, onDone: (Boolean, String) -> Unit) {
        io(GarrotecViewModelConnectPaymentAccountClosure(this, shopId, secret, onDone))
    }
    fun disconnectPaymentAccount(onDone: (Boolean, String) -> Unit) {
        io(GarrotecViewModelDisconnectPaymentAccountClosure2(this, onDone))
    }

    // ---- channel discussions ----
    fun loadChannelGroups(channelId: String) { io(GarrotecViewModelLoadChannelGroupsClosure(channelId, this)) }
    fun loadChannelGroupBots(groupId: String) { io(GarrotecViewModelLoadChannelGroupBotsClosure(this, groupId)) }
    fun addChannelGroupBot(groupId: String, bot: String) { io(GarrotecViewModelAddChannelGroupBotClosure(this, groupId, bot)) }
    fun removeChannelGroupBot(groupId: String, bot: String) { io(GarrotecViewModelRemoveChannelGroupBotClosure(this, groupId, bot)) }
    fun loadMyRooms() { io(GarrotecViewModelLoadMyRoomsClosure(this)) }

    // ---- stickers ----
    fun deleteSticker(stickerId: String) { io(GarrotecViewModelDeleteStickerClosure(stickerId, this)) }
    fun saveSticker(pngBase64: String, name: String, onDone: ((StickerItem) -> Unit)?) {
        io(GarrotecViewModelSaveStickerClosure(this, pngBase64, name, onDone))
    }

    // ---- pinned messages ----
    fun unpinMessage() {
        val fk = currentChatId ?: return
        io(GarrotecViewModelUnpinMessageClosure(this, fk))
    }

    /** Tells the server that call [callId] ended for [reason]; a failed request is ignored (blocking). */
    fun signalCallEnd(callId: String, reason: String) {
        runCatching { api.callEnd(callId, reason) }
    }

    /** Stops the foreground service that holds the call. */
    fun stopCallForegroundService() {
        appCtx.stopService(Intent(appCtx, CallForegroundService::class.java))
    }

    /** Declines the ringing call: it goes from the screen and the server is told. */
    fun declineCall() {
        val incoming = incomingCall ?: return
        incomingCall = null
        io { runCatching { api.callDecline(incoming.callId) } }
    }

    /** Ends the call in progress for [reason]: the server is told and the call service stops. */
    fun endCall(reason: String = "hangup") {
        val call = activeCall ?: return
        activeCall = null
        io { signalCallEnd(call.callId, reason) }
        stopCallForegroundService()
    }

    // ---- channels ----

    /** The post whose comments were asked for last, and its comments. */
    var commentsRequestedPostId by mutableStateOf("")
    var currentPostComments by mutableStateOf<List<ChannelComment>>(emptyList())
    fun loadComments(postId: String) { io(GarrotecViewModelLoadCommentsClosure(postId, this)) }

    /** Opens [channel]: it is shown at once, then its key state is checked and its posts load. */
    fun openChannel(channel: Channel) {
        currentChannel = channel
        val avatarIds = cachedAvatarIds(avatarOwnerKey("channel", channel.channelId))
        io(GarrotecViewModelOpenChannelClosure2(this, channel, avatarIds))
    }

    fun voteChannelGroupPoll(messageId: Long, optionIndex: Int) {
        io(GarrotecViewModelVoteChannelGroupPollClosure(this, messageId, optionIndex))
    }

    // ---- mini apps ----

    /** The mini app open on screen, if any. */
    var openedMiniApp by mutableStateOf<OpenedMiniApp?>(null)
    fun openMiniApp(appId: String, inviteCode: String = "") { io(GarrotecViewModelOpenMiniAppClosure(this, appId, inviteCode)) }
    fun closeMiniApp() { openedMiniApp = null }

    // ---- documents and media of the open chat ----

    /** Loads the video [mediaId] of message [messageId] to a file; [onDone] gets "FILE:<path>" or "". */
    fun loadMedia(messageId: String, mediaId: String, onProgress: (Long, Long) -> Unit, onDone: (String) -> Unit) {
        val message = findChatMessage(messageId) ?: return onDone("")
        io(GarrotecViewModelLoadMediaClosure2(this, message, mediaId, onProgress, onDone))
    }

    /** Loads the document [docId] of the open chat to a file; [onDone] gets the file (null on failure) and its name. */
    fun downloadChatDocumentToFile(docId: String, onDone: (File?, String) -> Unit) {
        val message = messages.find { it.docId == docId } ?: return onDone(null, "")
        io(GarrotecViewModelDownloadChatDocumentToFileClosure(this, docId, message, onDone))
    }

    /** Loads the Drive document [docId] to a decrypted temporary file; [onDone] gets it (null on failure) and its name. */
    fun downloadDocumentToFile(docId: String, onDone: (File?, String) -> Unit) {
        io(GarrotecViewModelDownloadDocumentToFileClosure(this, docId, onDone))
    }

    // ---- loading from the server (each job writes its state back through main) ----

    fun loadFriends() { io(GarrotecViewModelLoadFriendsClosure(this)) }
    fun loadStories() { io(GarrotecViewModelLoadStoriesClosure(this)) }
    fun loadBots() { io(GarrotecViewModelLoadBotsClosure(this)) }
    fun loadMyProfile() { io(GarrotecViewModelLoadMyProfileClosure(this)) }
    fun loadMyStickers() { io(GarrotecViewModelLoadMyStickersClosure(this)) }
    fun loadMyTrustRequests() { io(GarrotecViewModelLoadMyTrustRequestsClosure(this)) }
    fun searchPublicBots(query: String) { io(GarrotecViewModelSearchPublicBotsClosure(this, query)) }
    fun loadUserProfile(userPk: String, onResult: (UserProfile?) -> Unit) {
        io(GarrotecViewModelLoadUserProfileClosure(userPk, this, onResult))
    }
    fun loadPeerAvatars(peerPk: String) { io(GarrotecViewModelLoadPeerAvatarsClosure(peerPk, this)) }

    /** The pinned message of the open chat. */
    fun loadPinnedMessage() {
        val fk = currentChatId ?: return
        io(GarrotecViewModelLoadPinnedMessageClosure(this, fk))
    }

    /** The documents of [folder] (all folders when null); by default the folder on screen. */
    fun loadDocuments(folder: String? = currentDocFolder) { io(GarrotecViewModelLoadDocumentsClosure(this, folder)) }

    // ---- channels ----
    /** The channel whose posts were loaded last, and the open channel's posts. */
    var channelPostsLoadedFor: String? = null
    var currentChannelPosts by mutableStateOf<List<ChannelPost>>(emptyList())
    fun likePost(postId: String) { io(GarrotecViewModelLikePostClosure(postId, this)) }
    val channelMembers: SnapshotStateList<ChannelMember> = mutableStateListOf()
    var channelMembersLoading by mutableStateOf(false)

    /** Posts of [channelId] before [beforeSeq] (0: the newest). */
    fun loadChannelPosts(channelId: String, beforeSeq: Int = 0) {
        io(GarrotecViewModelLoadChannelPostsClosure(this, channelId, beforeSeq))
    }
    fun loadChannelMembers(channelId: String) { io(GarrotecViewModelLoadChannelMembersClosure(channelId, this)) }
    fun loadChannelAvatars(channelId: String) { io(GarrotecViewModelLoadChannelAvatarsClosure(channelId, this)) }

    /** The messages of channel discussion [groupId]; by default the one open. */
    fun loadChannelGroupMessages(groupId: String = currentChannelGroup?.groupId.orEmpty()) {
        if (groupId.isBlank()) return
        io(GarrotecViewModelLoadChannelGroupMessagesClosure(groupId, this))
    }

    // ---- stories ----
    fun loadStoryReactions(story: Story, onResult: (List<Pair<String, String>>) -> Unit) {
        io(GarrotecViewModelLoadStoryReactionsClosure(story, this, onResult))
    }

    // ---- bots ----
    /** Updates of the bot with token [cleanToken] that came since the last ones read. */
    val botUpdates: SnapshotStateList<BotUpdate> = mutableStateListOf()
    var botUpdatesOffset by mutableStateOf(0L)
    var botUpdatesLoading by mutableStateOf(false)
    fun loadBotUpdates(cleanToken: String) { io(GarrotecViewModelLoadBotUpdatesClosure(this, cleanToken, botUpdatesOffset)) }

    // ---- screens' actions ----

    fun loadChannels() { io { loadChannelsNow() } }

    /** The chess or checkers game with the open chat's peer. */
    fun loadChessGame() {
        val fk = currentChatId ?: return
        io { loadChessGameNow(fk) }
    }
    fun loadCheckersGame() {
        val fk = currentChatId ?: return
        io { loadCheckersGameNow(fk) }
    }

    fun setMyProfileVideo(uri: Uri, onResult: (Boolean) -> Unit = {}) { io { setMyProfileVideoNow(uri, onResult) } }

    /** The first frame of a chat video kept on this device, or null. */
    suspend fun loadChatVideoPosterLocal(message: Message): Bitmap? = loadChatVideoPosterLocalNow(message)

    /** An image of a channel post (or an avatar or cover, by [kind]), from the caches or the server. */
    suspend fun loadChannelPostBitmap(imageId: String, e2eeVersion: Int, kind: String = "image", channelId: String = channelPostsLoadedFor ?: currentChannel?.channelId.orEmpty()): Bitmap? =
        coroutineScope { GarrotecViewModelLoadChannelPostBitmapClosure2(imageId, e2eeVersion, kind, this@GarrotecViewModel, channelId).invoke(this) }

    /** Leaves the open chat: what belonged to it goes from the screen. */
    fun closeChat() {
        currentChatId = null
        currentChatName = ""
        messages.clear()
        pinnedMessage = null
        peerTyping = false
        chatSearchActive = false
        searchQuery = ""
        searchResults = emptyList()
        highlightedSearchIndex = -1
    }

    /** Leaves the open channel. */
    fun closeChannel() {
        currentChannel = null
        closeChannelGroupChat()
    }

    /** Whether [pk] is a bot: a friend marked as one, or one of my bots. */
    fun isBotPeer(pk: String): Boolean =
        friends.any { it.publicKey == pk && it.isBot } || bots.any { it.id == pk || it.publicId == pk }

    /** Picks where chat messages go ("server", "mesh" or "imap") and starts that transport. */
    fun selectMessageChannel(channel: String) {
        messageChannel = channel
        startImapIfNeeded()
        startMeshIfNeeded()
    }

    /** Turns screenshot protection on or off; the server passes it on to my peers. */
    fun saveSecureScreen(on: Boolean) {
        secureScreen = on
        if (on) combinedSecureScreen = true
        io { runCatching { api.setSecureScreen(on) } }
    }

    /** The timer after which new messages of the open chat disappear (0: off). */
    fun setDisappearTimer(seconds: Int) { disappearTimerSec = seconds }

    fun joinPublicBot(bot: GarrotecBot) { io(GarrotecViewModelJoinPublicBotClosure(this, bot)) }
    fun setBotPublic(bot: GarrotecBot, isPublic: Boolean) { io(GarrotecViewModelSetBotPublicClosure(bot, this, isPublic)) }
    fun setBotWebAppUrl(bot: GarrotecBot, url: String) { io(GarrotecViewModelSetBotWebAppUrlClosure(bot, this, url)) }
    fun removeChannelAvatar(mediaId: String, onResult: (Boolean) -> Unit = noCallback(4)) {
        io(GarrotecViewModelRemoveChannelAvatarClosure2(this, mediaId, onResult))
    }
    fun removeMyAvatar(mediaId: String, onResult: (Boolean) -> Unit = noCallback(5)) {
        io(GarrotecViewModelRemoveMyAvatarClosure2(mediaId, this, onResult))
    }
    fun setChannelCover(imageBytes: ByteArray?, onResult: (Boolean) -> Unit = {}) {
        io(GarrotecViewModelSetChannelCoverClosure2(this, imageBytes, onResult))
    }

    /**
     * Saves the channel editor's form for the open channel: its title and description (its other
     * settings kept) and, when picked, the new cover. The server has no public flag and the cover
     * goes up as bytes, so [isPublic] and [coverUri] aren't sent.
     */
    fun updateChannel(title: String, description: String, isPublic: Boolean, coverBytes: ByteArray?, coverUri: Any?) {
        val channel = currentChannel ?: return
        updateChannelSettings(title, description, channel.commentsEnabled, channel.reactionsEnabled, channel.postsOnlyOwner) { _, _ -> }
        if (coverBytes != null) setChannelCover(coverBytes)
    }

    /** Clears the history of the open chat on both sides. */
    fun wipeCurrentChatHistory() {
        val fk = currentChatId ?: return
        io(GarrotecViewModelWipeCurrentChatHistoryClosure(this, fk))
    }

    // ---- sending to the open chat ----

    fun sendSticker(stickerId: String) {
        val fk = currentChatId ?: return
        io(GarrotecViewModelSendStickerClosure(this, myStickers.find { it.stickerId == stickerId }, fk, stickerId))
    }
    fun sendPackSticker(stickerId: String) {
        val fk = currentChatId ?: return
        io { sendPackStickerBody(this, stickerId, fk) }
    }
    fun sendPhoto(bytes: ByteArray, viewOnce: Boolean = false, caption: String = "") {
        val fk = currentChatId ?: return
        io(GarrotecViewModelSendPhotoClosure(this, viewOnce, fk, caption, bytes))
    }
    fun sendVideo(uri: Uri, viewOnce: Boolean = false, caption: String = "") {
        val fk = currentChatId ?: return
        io(GarrotecViewModelSendVideoClosure(this, uri, viewOnce, fk, caption))
    }

    /** Sends my document [docId] to chat [fk]; the same document is not sent twice at once. */
    fun sendDocumentToChat(docId: String, fk: String, caption: String = "", onDone: (Boolean) -> Unit = {}) {
        val sendKey = "$fk:$docId"
        if (!documentSendInFlight.add(sendKey)) return
        io(GarrotecViewModelSendDocumentToChatClosure2(this, docId, fk, caption, sendKey, onDone))
    }

    // ---- reading server replies ----

    /** The first of [keys] that holds an array in [o], or null. */
    fun firstArray(o: JSONObject?, vararg keys: String): JSONArray? {
        if (o == null) return null
        for (key in keys) o.optJSONArray(key)?.let { return it }
        return null
    }

    @JvmName("firstArrayExt")
    fun JSONObject?.firstArray(vararg keys: String): JSONArray? = firstArray(this, *keys)

    /** The media ids of an avatar list reply (newest first as the server sends them); strings or objects with an id. */
    fun parseMediaIds(o: JSONObject?): List<String> {
        val array = firstArray(o, "avatars", "media_ids", "ids", "items", "data", "result") ?: return emptyList()
        return (0 until array.length()).mapNotNull { i ->
            val item = array.opt(i)
            val id = if (item is JSONObject) firstString(item, "media_id", "id", "avatar_id") else item?.toString().orEmpty()
            id.takeIf { it.isNotBlank() && it != "null" }
        }
    }

    @JvmName("parseMediaIdsExt")
    fun JSONObject?.parseMediaIds(): List<String> = parseMediaIds(this)

    /** One bot of a bot reply; its id is blank when the reply names none. */
    fun parseBot(o: JSONObject?): GarrotecBot {
        val j = o ?: JSONObject()
        return GarrotecBot(
            id = firstString(j, "bot_pk", "id", "public_key", "bot_id"),
            publicId = firstString(j, "public_id", "garrotec_id"),
            username = firstString(j, "username", "bot_username"),
            name = firstString(j, "name", "display_name", "title"),
            token = firstString(j, "token", "bot_token"),
            createdAt = firstString(j, "created_at"),
            isPublic = j.optBoolean("is_public", j.optBoolean("public", false)),
            description = firstString(j, "description", "about"),
            ownerPk = firstString(j, "owner_pk", "owner"),
            connected = j.optBoolean("connected", false),
        )
    }

    /** The bots of a bot list or search reply. */
    fun parseBots(o: JSONObject?): List<GarrotecBot> {
        val array = firstArray(o, "bots", "items", "data", "result") ?: return emptyList()
        return (0 until array.length()).mapNotNull { i -> array.optJSONObject(i)?.let { parseBot(it) }?.takeIf { it.id.isNotBlank() } }
    }

    @JvmName("parseBotsExt")
    fun JSONObject?.parseBots(): List<GarrotecBot> = parseBots(this)

    /** The updates of a bot getUpdates reply. */
    fun JSONObject.parseBotUpdates(): List<BotUpdate> {
        val array = firstArray(this, "updates", "result", "items", "data") ?: return emptyList()
        return (0 until array.length()).mapNotNull { i ->
            val u = array.optJSONObject(i) ?: return@mapNotNull null
            val m = u.optJSONObject("message") ?: u
            BotUpdate(
                updateId = u.optLong("update_id", u.optLong("id", 0L)),
                chatId = firstString(m, "chat_id", "from_pk", "from"),
                publicId = firstString(m, "public_id", "from_public_id"),
                fromName = firstString(m, "from_name", "username", "from_username"),
                text = firstString(m, "text", "message"),
                timestamp = firstString(m, "timestamp", "date", "created_at"),
            )
        }
    }

    /**
     * One comment of a channel comments reply, or null without an id; mine when I wrote it. A comment
     * of an encrypted channel is read with the open channel's key of its version, else it is locked.
     */
    fun JSONObject.parseChannelComment(): ChannelComment? {
        val id = firstString(this, "comment_id", "id")
        if (id.isBlank()) return null
        val authorPk = firstString(this, "author_pk", "user_pk", "sender")
        val reactions = HashMap<String, Int>()
        optJSONObject("reactions")?.let { r -> r.keys().forEach { k -> reactions[k] = r.optInt(k) } }
        val version = optInt("e2ee_version", 0)
        val plain = channelPlainText(currentChannel?.channelId.orEmpty(), version, "comment", firstString(this, "text", "body"))
        return ChannelComment(
            commentId = id,
            authorName = firstString(this, "author_name", "username", "name").ifBlank { authorPk.take(8) },
            text = plain.orEmpty(),
            isMine = authorPk.isNotBlank() && authorPk == publicKey,
            authorPk = authorPk,
            createdAt = firstString(this, "created_at", "timestamp"),
            reactions = reactions,
            myReaction = firstString(this, "my_reaction"),
            e2eeVersion = version,
            e2eeLocked = plain == null,
        )
    }

    // ---- session ----

    /** Counts sign-ins and sign-outs: a job started under an earlier session drops its result. */
    @Volatile
    var sessionGeneration = 0L

    /** Whether a job started in session [generation] by account [userId] may still show its result. */
    fun sessionMatches(generation: Long, userId: String): Boolean =
        generation == sessionGeneration && userId == publicKey

    /** Whether the server session is open: an access token is stored. */
    fun hasServerSession(): Boolean = !tokens.getAccessToken().isNullOrBlank()

    /** Keeps the E2EE identity key the server holds for my account. */
    fun rememberAccountCryptoPub(pub: String) {
        prefs.edit().putString("account_crypto_pub:$publicKey", pub).apply()
    }

    /** My account's E2EE identity key: as the server holds it, else this device's. */
    fun myAccountCryptoPub(): String =
        prefs.getString("account_crypto_pub:$publicKey", null)?.takeIf { it.isNotBlank() }
            ?: CryptoManager.getIdentityPublicKey(appCtx).orEmpty()

    // ---- bots: deletion progress, web apps, verification marks ----
    var botDeletionInProgress by mutableStateOf(false)
    var botDeletionCompleted by mutableStateOf(0)
    var botDeletionTotal by mutableStateOf(0)
    /** The Mini App of each bot (by bot key); "" when the bot has none. */
    val botWebAppIndex: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()
    /** Verification marks of bots and channels, by TrustUtils.makeKey(kind, id), and when each was asked for. */
    val trustMarks: SnapshotStateMap<String, app.garrotec.payment.TrustMark> = mutableStateMapOf()
    val trustAskedAt: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()

    /** Records the Mini App of each of [bots] that has one (its description's GARROTEC_WEBAPP_V1 line). */
    fun rememberBotWebApps(bots: List<GarrotecBot>) {
        for (bot in bots) {
            val url = app.util.WebUrls.extractWebAppUrl(bot.description)
            if (bot.id.isNotBlank() && url.isNotBlank()) botWebAppIndex[bot.id] = url
        }
    }

    /** Channel videos already on this device, by session key: the file's uri. */
    val channelVideoSession: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    // ---- WebSocket upkeep ----

    private var wsReconnectJob: Job? = null
    private var wsAliveJob: Job? = null

    /** Reconnects the WebSocket after a pause, once, while signed in and no socket is open. */
    fun scheduleWsReconnect() {
        if (wsReconnectJob?.isActive == true) return
        wsReconnectJob = viewModelScope.launch {
            delay(WS_RECONNECT_DELAY_MS)
            if (loggedIn && ws == null) connectWs()
        }
    }

    /** Watches [socket]: when nothing came in for too long, it counts as dead and is replaced (checkWsAlive). */
    fun startWsAliveCheck(socket: WebSocket) {
        wsAliveJob?.cancel()
        wsAliveJob = viewModelScope.launch {
            while (ws === socket) {
                delay(WS_ALIVE_CHECK_MS)
                if (ws === socket && System.currentTimeMillis() - wsLastInboundAt > WS_SILENCE_LIMIT_MS) {
                    checkWsAlive(this, this@GarrotecViewModel, socket)
                    break
                }
            }
        }
    }

    /** Live packets that wait for an open socket, as ready frames. */
    val pendingLive: java.util.concurrent.ConcurrentLinkedQueue<String> = java.util.concurrent.ConcurrentLinkedQueue()

    /** Sends the waiting live packets on the socket just opened, in order, until one does not go. */
    fun flushPendingLive(socket: WebSocket) {
        while (true) {
            val frame = pendingLive.peek() ?: break
            if (!socket.send(frame)) break
            pendingLive.poll()
        }
    }

    /** A "live" frame: its payload is decrypted with the sender's key and handed to the relay handler. */
    fun onLivePacket(fromPk: String, payload: String, relayId: String) {
        val plain = CryptoManager.decryptText(appCtx, friendCryptoKeys[fromPk].orEmpty(), payload)
        // A boom ([sendBoom], FxStore.buildActionJson) from the open chat's peer bursts on this screen too (SuperEmojiBurstHost).
        val fx = runCatching { JSONObject(plain) }.getOrNull()
        if (fx?.optString("garrotec_fx") == "act") {
            val kind = fx.optString("k").take(16)
            if (fromPk == currentChatId && kind.isNotBlank()) viewModelScope.launch(Dispatchers.Main) {
                app.emoji.FxStore.lastKind.value = kind
                app.emoji.FxStore.counter.intValue++
            }
            return
        }
        viewModelScope.launch(Dispatchers.Main, block = GarrotecViewModelOnLivePacketClosure2(fromPk, plain, relayId, publicKey))
    }

    /** A new post in a channel: the open channel's posts reload. */
    fun handleChannelPostEvent(obj: JSONObject) {
        val channelId = firstString(obj, "channel_id", "channelId")
        if (channelId.isNotBlank() && currentChannel?.channelId == channelId) loadChannelPosts(channelId)
    }

    /** Someone joined one of my channels: its subscriber count and the toast say so. */
    fun handleChannelSubscriberEvent(obj: JSONObject) {
        val channelId = firstString(obj, "channel_id")
        if (channelId.isBlank()) return
        val title = firstString(obj, "channel_title", "title").ifBlank { channels.find { it.channelId == channelId }?.title.orEmpty() }
        val name = firstString(obj, "username", "subscriber_name", "user_name").ifBlank { "Пользователь" }
        val count = obj.optInt("subscribers_count", -1)
        viewModelScope.launch(Dispatchers.Main, block = GarrotecViewModelHandleChannelSubscriberEventClosure(count, this, name, title, channelId))
    }

    /** A game move or invite from the open chat's peer: that game reloads. */
    fun handleGameRealtime(obj: JSONObject) {
        val from = firstString(obj, "from", "from_pk", "opponent_pk")
        if (from.isBlank() || from != currentChatId) return
        if (firstString(obj, "game_type", "type_game", "kind") == "checkers") loadCheckersGame() else loadChessGame()
    }

    // ---- games with the open chat's peer ----

    /** Offers the open chat's peer a new checkers game, then shows the game as the server has it. */
    fun createCheckersGame() {
        val fk = currentChatId ?: return
        checkersLoading = true
        io {
            val r = runCatching { api.createCheckersGame(fk) }.getOrNull()
            if (jsonOk(r)) loadCheckersGameNow(fk) else main { checkersLoading = false; checkersError = checkersErrorText(r) }
        }
    }

    /** Accepts or declines the checkers game offered to me. */
    fun respondCheckersGame(accept: Boolean) {
        val fk = currentChatId ?: return
        val gameId = checkersGame?.id ?: return
        checkersLoading = true
        io {
            val r = runCatching { api.respondCheckersGame(gameId, accept) }.getOrNull()
            if (jsonOk(r)) loadCheckersGameNow(fk) else main { checkersLoading = false; checkersError = checkersErrorText(r) }
        }
    }

    /** The checkers screen's actions: answer an invite, start one, load the game unless a load runs. */
    fun acceptCheckersGame() = respondCheckersGame(true)
    fun declineCheckersGame() = respondCheckersGame(false)
    fun startCheckersInvite() = createCheckersGame()
    fun loadCheckersIfNeeded() { if (!checkersLoading) loadCheckersGame() }

    /** Gives up the open checkers game; for my own pending invite this withdraws it. */
    fun resignCheckersGame() {
        val fk = currentChatId ?: return
        val gameId = checkersGame?.id ?: return
        checkersLoading = true
        io {
            val r = runCatching { api.resignCheckersGame(gameId) }.getOrNull()
            if (jsonOk(r)) loadCheckersGameNow(fk) else main { checkersLoading = false; checkersError = checkersErrorText(r) }
        }
    }
    fun cancelCheckersInvite() = resignCheckersGame()

    /** Offers the open chat's peer a new chess game, then shows the game as the server has it. */
    fun createChessGame() {
        val fk = currentChatId ?: return
        chessLoading = true
        io {
            val r = runCatching { api.createChessGame(fk) }.getOrNull()
            if (jsonOk(r)) loadChessGameNow(fk) else main { chessLoading = false; chessError = chessErrorText(r) }
        }
    }

    /** Tells the open chat's peer that a screenshot of our chat was tried here. */
    fun notifyScreenshotAttemptToPeer() {
        val fk = currentChatId ?: return
        io { runCatching { api.notifyScreenshotAttempt(fk) } }
    }

    /**
     * Opens the channel room [source] (a room id, else its channel's id) where the music [track] was
     * posted as message [messageId]; a room not among mine or the open channel's is left closed.
     */
    fun openMessageInChannel(source: String, messageId: Long, track: app.ui.compose.MusicMessage) {
        val room = (myRooms + currentChannelGroups).firstOrNull { it.groupId == source || it.channelId == source } ?: return
        openChannelGroupChat(room)
    }

    /** Opens the channel discussion [group]: its messages load. */
    fun openChannelGroupChat(group: ChannelGroupChat) {
        if (currentChannelGroup?.groupId != group.groupId) currentChannelGroupMessages = emptyList()
        currentChannelGroup = group
        loadChannelGroupMessages(group.groupId)
    }

    // ---- profiles ----

    /** The media id in a profile video or cover reply (flat, or in a "video"/"cover" object). */
    fun parseProfileVideoId(o: JSONObject?): String =
        firstString(o, "video_id", "media_id", "id").ifBlank { firstString(o?.optJSONObject("video"), "media_id", "id", "video_id") }
    fun parseProfileCoverId(o: JSONObject?): String =
        firstString(o, "cover_id", "media_id", "id").ifBlank { firstString(o?.optJSONObject("cover"), "media_id", "id", "cover_id") }

    /** Profiles seen lately, by key, with when they were seen; mine also under "self". */
    val profileCache: MutableMap<String, Pair<UserProfile, Long>> = java.util.concurrent.ConcurrentHashMap()

    /** Keeps [profile] (the newest 200), so a later failed load can still show it. */
    fun cacheProfile(profile: UserProfile, selfProfile: Boolean = false) {
        val now = System.currentTimeMillis()
        if (profile.publicKey.isNotBlank()) profileCache[profile.publicKey] = profile to now
        if (selfProfile) profileCache["self"] = profile to now
        if (profileCache.size > 200) {
            val keep = profileCache.entries.map { it.key to it.value.second }
                .sortedWith(GarrotecViewModelCacheProfileInlinedSortedByDescendingClosure())
                .take(200).map { it.first }.toSet()
            profileCache.keys.retainAll(keep)
        }
    }

    fun cachedUserProfile(pk: String): UserProfile? = profileCache[pk]?.first

    /** Changes my profile on screen and in the profile cache (the callers pass the change as receiver or as it). */
    fun updateMyProfileCached(update: UserProfile.(UserProfile) -> UserProfile) {
        myProfile = myProfile.update(myProfile)
        cacheProfile(myProfile, selfProfile = true)
    }

    // ---- sending text ----

    /** Prepares (encrypts) outgoing texts one at a time, so they leave in the order they were written. */
    val textSendPreparation = app.chat.MutexRunner()

    /** Why a message to [pk] could not be end-to-end encrypted. */
    fun e2eeUnavailableReason(pk: String): String =
        if (friendCryptoKeys[pk].isNullOrBlank()) "нет E2EE-ключа собеседника" else "не удалось зашифровать"

    /** Sends [text] to the open chat. */
    fun sendMessage(text: String) {
        val fk = currentChatId ?: return
        sendMessage(fk, text)
    }

    /** Sends [text] to chat [chatId] by the chosen channel; the open chat shows it at once. */
    fun sendMessage(
        chatId: String,
        text: String,
        replyToId: String? = null,
        replyToText: String? = null,
        replyToSender: String? = null,
        silent: Boolean = false,
    ) {
        if (chatId.isBlank() || text.isBlank()) return
        val generation = sessionGeneration
        val sender = publicKey
        val peerIsBot = isBotPeer(chatId)
        val channel = messageChannel
        val peerCryptoPub = friendCryptoKeys[chatId].orEmpty()
        val timerSec = if (chatId == currentChatId) disappearTimerSec else 0
        val requestedAt = System.currentTimeMillis()
        viewModelScope.launch {
            sendMessageBody(this@GarrotecViewModel, peerIsBot, chatId, channel, text, requestedAt, sender,
                replyToId, replyToText, replyToSender, silent, peerCryptoPub, generation, timerSec)
        }
    }

    // ---- open chat and polling ----

    /** Reloads the open chat's messages from the server (GarrotecViewModelLoadMessagesClosure). */
    fun loadMessages() { io(GarrotecViewModelLoadMessagesClosure(this)) }

    private var chatPollJob: Job? = null
    private var friendsPollJob: Job? = null

    /** Reloads the open chat every [CHAT_POLL_MS] until stopped or the chat closes. */
    fun startChatPolling() {
        chatPollJob?.cancel()
        chatPollJob = viewModelScope.launch {
            while (currentChatId != null) {
                delay(CHAT_POLL_MS)
                if (loggedIn && currentChatId != null) loadMessages()
            }
        }
    }
    fun stopChatPolling() { chatPollJob?.cancel(); chatPollJob = null }

    /** Reloads the friends list every [FRIENDS_POLL_MS] while logged in, until stopped. */
    fun startFriendsPolling() {
        friendsPollJob?.cancel()
        friendsPollJob = viewModelScope.launch {
            while (true) {
                delay(FRIENDS_POLL_MS)
                if (loggedIn) loadFriends()
            }
        }
    }
    fun stopFriendsPolling() { friendsPollJob?.cancel(); friendsPollJob = null }

    /** Whether the app's process is in the foreground (a screen of it is shown) now. */
    val appInForeground: Boolean
        get() {
            val info = android.app.ActivityManager.RunningAppProcessInfo()
            android.app.ActivityManager.getMyMemoryState(info)
            return info.importance <= android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }

    // ---- friends, channels, chat actions called by the screens ----

    /** Adds the user with public key [key] as a friend (GarrotecViewModelAddFriendClosure); [onDone] runs on success. */
    @JvmOverloads
    fun addFriend(key: String, onDone: (() -> Unit)? = null) { io(GarrotecViewModelAddFriendClosure(key, this, onDone)) }

    /** Adds the friend named [name] and, with [invite], makes an invite code for them (createFriendByName, in CreatedFriend.kt). */
    suspend fun createFriend(name: String, phone: String, invite: Boolean): Result<CreatedFriend> = createFriendByName(this, name, phone, invite)

    /** Joins the channel with invite [code] (GarrotecViewModelJoinChannelClosure3); [onResult] gets success and a title or error. */
    @JvmOverloads
    fun joinChannel(code: String, onResult: (Boolean, String) -> Unit, groupInvite: ChannelGroupInvite? = null) {
        io(GarrotecViewModelJoinChannelClosure3(this, code.trim(), groupInvite, onResult))
    }

    /** Creates my channel [title] with [description] and accent hue, encrypted from the start (GarrotecViewModelCreateChannelClosure2). */
    fun createChannel(title: String, description: String, accentHue: Int, onResult: (Boolean, String) -> Unit) {
        io(GarrotecViewModelCreateChannelClosure2(this, title.trim(), description.trim(), accentHue, onResult))
    }

    /** Creates a discussion group [title] for [audience] in the open channel (GarrotecViewModelCreateChannelGroupChatClosure2). */
    fun createChannelGroupChat(title: String, description: String, audience: String, onResult: (Boolean) -> Unit) {
        val channel = currentChannel ?: return onResult(false)
        io(GarrotecViewModelCreateChannelGroupChatClosure2(this, channel, title.trim(), description.trim(), audience, onResult))
    }

    /**
     * Deletes the messages [ids] of the open chat: those that came by mesh or IMAP only on this
     * device, the others also on the server (GarrotecViewModelDeleteMessagesClosure).
     */
    fun deleteMessages(ids: Set<*>) {
        val peer = currentChatId ?: return
        val wanted = ids.mapNotNullTo(HashSet()) { it?.toString() }
        val deletable = messages.filter { it.id in wanted }
        if (deletable.isEmpty()) return
        val local = deletable.filter { it.transport != MessageTransport.SERVER }.mapTo(HashSet()) { it.id }
        val server = deletable.filter { it.transport == MessageTransport.SERVER }.map { it.id }
        io(GarrotecViewModelDeleteMessagesClosure(this, local, server, peer, deletable))
    }

    /** A chat message's photo (bytes or decoded) and voice note, loaded and decrypted (ChatAttachmentFiles). */
    suspend fun loadChatPhotoBytes(message: Message): ByteArray? = loadChatPhotoBytesNow(message)
    suspend fun loadChatPhotoBitmap(message: Message): Bitmap? = loadChatPhotoBitmapNow(message)
    suspend fun loadChatVoiceBytes(message: Message): ByteArray? = loadChatVoiceBytesNow(message)

    /**
     * The photo of chat [message]; when [open] is true a view-once photo counts as opened and is
     * consumed on the server.
     */
    suspend fun fetchMessageImage(message: Message, open: Boolean = true): ByteArray? {
        val bytes = loadChatPhotoBytes(message)
        val chat = currentChatId
        if (bytes != null && open && message.viewOnce && chat != null) consumeViewOnce(chat, message.id)
        return bytes
    }
    suspend fun fetchMessageVoice(message: Message): ByteArray? = loadChatVoiceBytes(message)
    suspend fun loadMessageBitmap(message: Message): Bitmap? = loadChatPhotoBitmap(message)

    /** Sends [file] to chat [chatId] as an end-to-end encrypted document (encryptAndSendDocumentToPeer); the job ends with the send. */
    fun sendFile(chatId: String, file: File, mime: String, caption: String): Job {
        return io {
            val ok = runCatching {
                encryptAndSendDocumentToPeer(chatId, { file.inputStream() }, file.length(), file.name, mime, caption)
            }.getOrDefault(false)
            if (ok && chatId == currentChatId) loadMessages()
            if (!ok) main { toast = "Не удалось защищённо отправить документ" }
        }
    }

    /** A post of the loaded feed of channel [channelId]. */
    fun findChannelPost(channelId: String, postId: String): ChannelPost? =
        currentChannelPosts.takeIf { channelPostsLoadedFor == channelId }?.firstOrNull { it.postId == postId }

    /** The gallery's photo of [message], decoded. */
    suspend fun loadMessagePhoto(message: Message): Bitmap? = loadChatPhotoBitmap(message)

    /** Copies [source] into the shared Downloads folder as [name] ([mime]); the new item's URI, or null on failure. */
    fun saveToDownloads(source: File, name: String, mime: String): Uri? {
        if (!source.isFile) return null
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.Q) {
            // Before Android 10 the shared Downloads collection is not there; the app's own
            // Downloads folder is used.
            val dir = appCtx.getExternalFilesDir(android.os.Environment.DIRECTORY_DOWNLOADS) ?: return null
            val target = File(dir, name.ifBlank { source.name })
            return runCatching { source.copyTo(target, overwrite = true); Uri.fromFile(target) }.getOrNull()
        }
        val resolver = appCtx.contentResolver
        val values = android.content.ContentValues().apply {
            put(android.provider.MediaStore.MediaColumns.DISPLAY_NAME, name.ifBlank { source.name })
            put(android.provider.MediaStore.MediaColumns.MIME_TYPE, mime.ifBlank { "application/octet-stream" })
            put(android.provider.MediaStore.MediaColumns.RELATIVE_PATH, android.os.Environment.DIRECTORY_DOWNLOADS)
        }
        val uri = resolver.insert(android.provider.MediaStore.Downloads.EXTERNAL_CONTENT_URI, values) ?: return null
        val ok = runCatching {
            resolver.openOutputStream(uri)?.use { out -> source.inputStream().use { it.copyTo(out) } } != null
        }.getOrDefault(false)
        if (!ok) runCatching { resolver.delete(uri, null, null) }
        return if (ok) uri else null
    }

    /**
     * Writes [text] as UTF-8 into the document at [uri] (truncating it) off the main thread; [onResult] gets on the
     * main thread whether the write succeeded.
     */
    fun writeTextToUri(uri: Uri, text: String, onResult: (Boolean) -> Unit) {
        io(GarrotecViewModelWriteTextToUriClosure(this, uri, text, onResult))
    }

    /** Copies the gallery video [source] of [message] to the document [target] the user picked; the toast says how it went. */
    suspend fun exportMedia(context: Context, source: Uri, target: Uri, message: Message) {
        // VideoSaver copies the video's file and toasts the result.
        val file = app.ui.compose.uriToFile(source)
        if (file == null) toast = "Не удалось сохранить видео"
        else app.ui.compose.VideoSaver(context, file, target, androidx.compose.runtime.mutableStateOf(false)).run()
    }

    /** Loads my profile once, when none is held yet. */
    fun loadProfileIfEmpty() {
        if (myProfile.publicKey.isBlank() && myProfile.username.isBlank()) loadMyProfile()
    }

    fun setCurrentChannel(value: Channel?) { currentChannel = value }
    fun setSelectedBotToken(value: String) { selectedBotToken = value }
    /** A bot opened from the list of my bots becomes the selected one, as a created bot does. */
    fun selectBot(bot: GarrotecBot) { selectedBotToken = bot.token }

    /** Drops a deleted bot from my bots, the public list and the web app index. */
    fun removeDeletedBot(bot: GarrotecBot) {
        bots.removeAll(BotResultStep(bot, 1) as (GarrotecBot) -> Boolean)
        publicBots.removeAll(BotResultStep(bot, 1) as (GarrotecBot) -> Boolean)
        botWebAppIndex.remove(bot.id)
    }

    /** A server address as typed, cleaned up to a full https URL (app.attachment.MediaCacheUtils.normalizeServerUrl). */
    fun normalizeUrl(url: String): String = app.attachment.MediaCacheUtils.normalizeServerUrl(url)

    /**
     * Signs out on this device: the session ends on the server (in the background; the tokens go
     * at once), connections and polling stop, and the account's state is cleared. Sends still
     * running see the new session generation and drop their results.
     */
    fun logout() {
        sessionGeneration++
        chatPersistJob?.cancel()
        chatArchiveRestoredFor = null
        stopChatPolling()
        stopFriendsPolling()
        imapFallback.stop()
        if (meshEnabled) meshManager.stop()
        val socket = ws
        ws = null
        socket?.cancel()
        val client = api
        viewModelScope.launch(Dispatchers.IO) { runCatching { client.logout() } }
        tokens.clearTokens()
        loggedIn = false
        sessionToken = ""
        currentChatId = null
        currentChatName = ""
        currentChannel = null
        messages.clear()
        friends.clear()
        friendCryptoKeys.clear()
        chatMessagesCache.clear()
        channels = emptyList()
        stories.clear()
        documents.clear()
        bots.clear()
        incomingCall = null
        activeCall = null
        myProfile = UserProfile()
        publicKey = ""
        username = ""
    }

    // ---- chat archive on the device ----

    /** The encrypted archive of chats (one file per peer, see app.attachment.ArchiveStore). */
    val encryptedChatArchive: app.attachment.ArchiveStore by lazy { app.attachment.ArchiveStore(application) }
    /** Per peer: when (ms) and at which sequence the chat archive was last reset. */
    val chatArchiveResetAt: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()
    val chatArchiveResetSeq: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()
    private var chatPersistJob: Job? = null
    /** The account whose archive has been read back; before that nothing is written, so no peer's file is lost. */
    private var chatArchiveRestoredFor: String? = null

    /** Reads the account's chat archive back into the chat cache (GarrotecViewModelRestorePersistedChatMessagesClosure). */
    fun restorePersistedChatMessages() {
        val account = publicKey.trim()
        if (account.isBlank() || chatArchiveRestoredFor == account) return
        viewModelScope.launch(Dispatchers.IO) {
            GarrotecViewModelRestorePersistedChatMessagesClosure(this@GarrotecViewModel, account).invoke(this)
            main {
                if (publicKey.trim() == account && chatArchiveRestoredFor != account) {
                    chatArchiveRestoredFor = account
                    scheduleChatMessagesCachePersist(0L)
                }
            }
        }
    }

    /** Writes the lasting messages of the chat cache to the archive after [delayMs]; a newer request replaces a waiting one. */
    fun scheduleChatMessagesCachePersist(delayMs: Long) {
        val account = publicKey.trim()
        if (account.isBlank() || chatArchiveRestoredFor != account) return
        val snapshot = chatMessagesCache.entries.map { (peer, list) -> peer to list.filter { isDurableChatArchiveCandidate(it) } }
        chatPersistJob?.cancel()
        chatPersistJob = viewModelScope.launch(
            Dispatchers.IO,
            block = GarrotecViewModelScheduleChatMessagesCachePersistClosure(
                delayMs, this, account, snapshot, HashMap(chatArchiveResetAt), HashMap(chatArchiveResetSeq),
            ),
        )
    }

    // ---- login failures ----

    /** Failures that may pass on a retry: no answer, a timeout or a server error. */
    fun isTransientAuthFailure(result: JSONObject?): Boolean {
        val code = result?.optString("error").orEmpty().lowercase()
        return code.isBlank() || code == "network" || code == "error" || "timeout" in code ||
            code.startsWith("5") || "unavailable" in code
    }

    /** The failure's error code, cut to a short plain token that may be logged. */
    fun safeAuthFailureCode(result: JSONObject?): String {
        val code = result?.optString("error").orEmpty()
            .filter { it.isLetterOrDigit() || it == '_' || it == '-' }.take(48)
        val safe = code.ifBlank { "unknown" }
        android.util.Log.w("GarrotecAuth", "auto-login failed: $safe")
        return safe
    }

    /**
     * Signs in without the server: the stored account [pk] is shown logged in with the server
     * marked unreachable; [announce] also says so in a toast.
     */
    fun enterOfflineSession(pk: String, announce: Boolean) {
        publicKey = pk
        username = tokens.getUsername().orEmpty()
        serverStatus = false
        isCheckingLogin = false
        loggedIn = true
        startMeshIfNeeded()
        restorePersistedChatMessages()
        if (announce) toast = "Нет связи с сервером: офлайн-режим"
    }

    companion object {
        /**
         * Compose's stability mark of this class, which decompiled call sites (ScreenContent) read
         * to build their changed flags: 8 = unstable, as its state changes in place.
         */
        val `$stable`: Int get() = 8

        /** Whether a send started in session [generation] by [userId] may still touch [vm]'s messages. */
        fun sendMessageSessionMatches(generation: Long, vm: GarrotecViewModel, userId: String): Boolean =
            vm.sessionMatches(generation, userId)

        /** An entry whose value, a deadline in ms, has passed at [now]. */
        @JvmStatic
        fun isStaleEntry(now: Long, entry: Map.Entry<*, *>): Boolean = ((entry.value as? Long) ?: 0L) <= now

        /** The audio of [track] is ready at [file]: the track goes out with that file as its data (ViewModelCallback kind 2; a guess: no caller shows it). */
        @JvmStatic
        fun handleMusicFile(track: app.ui.compose.MusicMessage, model: GarrotecViewModel, file: java.io.File) {
            model.sendMusic(track.copy(data = file.absolutePath))
        }

        /** A room came back: it opens and is handed to [onResult] (ViewModelCallback kind 3; a guess: no caller shows it). */
        @JvmStatic
        fun loadChannelChat(model: GarrotecViewModel, onResult: (Any?, Any?) -> Unit, chat: ChannelGroupChat) {
            model.openChannelGroupChat(chat)
            onResult(chat, null)
        }

        /** [message] joins the set being gathered (ViewModelCallback's last kind; a guess: no caller shows it). */
        @JvmStatic
        fun updateMessageSet(set: MutableSet<Message>, model: GarrotecViewModel, message: Message) {
            set.add(message)
        }

        /**
         * [message] of the chat with [friendKey] edited to [text] on the server (MultiActionTask's last
         * case; a guess from its slots: api.editMessage takes the same three). Returns the answer.
         */
        @JvmStatic
        fun updateMessage(model: GarrotecViewModel, message: Message, friendKey: String, text: String): Any =
            model.api.editMessage(friendKey, message.id, text)

        /** Puts the E2EE state of [channel] into the channel list and the open channel (ChannelActionRunner). */
        @JvmStatic
        fun handleChannel(model: GarrotecViewModel, channel: Channel): Any {
            model.applyChannelSecurityState(channel)
            return Unit
        }

        // ViewModelArgDispatcher: the one-argument callbacks the view model hands out.
        /** The fresh signed bytes of a bot program's media [mediaId] (the bot app cache's fetch, kind 0). */
        @JvmStatic
        fun fetchBotAppMedia(model: GarrotecViewModel, mediaId: String): Any? = model.api.fetchFreshSignedMediaBytes(mediaId)

        /** A checkers game state that came back is shown (kind 1; a guess: no caller shows it). */
        @JvmStatic
        fun handleCheckersGame(model: GarrotecViewModel, game: app.chess.ui.CheckersGame): Any { model.checkersGame = game; return Unit }

        /** A text to show (kind 2; a guess: no caller shows it). */
        @JvmStatic
        fun handleText(model: GarrotecViewModel, text: String): Any { model.toast = text; return Unit }

        /** An error text to show (kind 3; a guess: no caller shows it). */
        @JvmStatic
        fun handleTextInput(model: GarrotecViewModel, text: String): Any { model.setError(text); return Unit }

        /** The mesh peers (kind 4; a guess: no caller shows it). */
        @JvmStatic
        fun handleItems(model: GarrotecViewModel, peers: List<*>): Any = handleItemsUpdate(model, peers)

        /** The mesh manager's callbacks come on its threads: a packet, its status and its peers go to the main thread (kinds 5 to 7). */
        @JvmStatic
        fun handleMeshPacket(model: GarrotecViewModel, packet: mesh.MeshPacket): Any =
            model.viewModelScope.launch(Dispatchers.Main, block = LibyraViewModelMeshManagerClosure2x1x1x1(model, packet))

        @JvmStatic
        fun handleMeshStatus(model: GarrotecViewModel, status: MeshStatus): Any =
            model.viewModelScope.launch(Dispatchers.Main, block = LibyraViewModelMeshManagerClosure2x1x2x1(model, status))

        @Suppress("UNCHECKED_CAST")
        @JvmStatic
        fun handleItemsUpdate(model: GarrotecViewModel, peers: List<*>): Any =
            model.viewModelScope.launch(Dispatchers.Main, block = LibyraViewModelMeshManagerClosure2x1x3x1(model, peers as List<mesh.MeshPeer>))

        /** A chess game state that came back is shown (the last kind; a guess: no caller shows it). */
        @JvmStatic
        fun handleChessGameState(model: GarrotecViewModel, game: app.chess.ui.ChessGameState): Any { model.chessGame = game; return Unit }

        // JsonViewModelDeferred kinds 7 and up: a refused request's error shown (a guess: no caller shows them).
        @JvmStatic fun applyJsonResult(json: JSONObject, model: GarrotecViewModel): Any { model.setError(model.jsonError(json)); return Unit }
        @JvmStatic fun handleJsonResult(json: JSONObject, model: GarrotecViewModel): Any = applyJsonResult(json, model)
        @JvmStatic fun onJsonResult(json: JSONObject, model: GarrotecViewModel): Any = applyJsonResult(json, model)
        @JvmStatic fun processJsonResult(json: JSONObject, model: GarrotecViewModel): Any = applyJsonResult(json, model)
        @JvmStatic fun showJsonResult(json: JSONObject, model: GarrotecViewModel): Any = applyJsonResult(json, model)
        @JvmStatic fun reportJsonResult(json: JSONObject, model: GarrotecViewModel): Any = applyJsonResult(json, model)

        /** MessageStep kind 3: the message a selection keeps, by its id (a guess: no caller shows it). */
        @JvmStatic
        fun selectMessage(message: Message): Any = message.id

        /** LongTextStep: GAP, no caller shows what the captured text and id update; nothing changes. */
        @JvmStatic
        fun updateTextById(id: Long, text: String, value: Long): Any = Unit

        /** MessageIdPairStep: a message's transfer progress (done, total); GAP, no caller shows where it goes. */
        @JvmStatic
        fun onMessageUploadProgress(message: Message, done: Long, total: Long): Any = Unit

        @JvmStatic
        fun onMessageDownloadProgress(message: Message, done: Long, total: Long): Any = Unit
    }

    // --- bots ---

    /** Issues an invoice for [amountMinor] to [payer] from the bot, channel or mini app [sourceId] (GarrotecViewModelIssueInvoiceClosure2). */
    fun issueInvoice(sourceKind: String, sourceId: String, payer: String, amountMinor: Long, title: String, onDone: (Boolean, String) -> Unit) {
        io(GarrotecViewModelIssueInvoiceClosure2(this, sourceKind, sourceId, payer, amountMinor, title, onDone))
    }

    /** Why an invoice could not be issued, from the server's error [code]. */
    fun issueProblem(code: String): String = "Счёт не выставлен: $code"

    /**
     * Sends a reference to the invoice [invoiceId] into the end-to-end chat with its payer, so the
     * payer finds it in the chat. False when the invoice, its payer or the payer's chat key is
     * unknown; the invoice itself stays in «Мои счета» either way.
     */
    suspend fun deliverInvoiceReference(invoiceId: String): Boolean {
        if (invoiceId.isBlank()) return false
        val detail = api.miniappInvoiceDetail(invoiceId)
        if (!jsonOk(detail)) return false
        val invoice = detail.optJSONObject("invoice") ?: detail
        val payer = invoice.optString("payer_pk")
        if (payer.isBlank() || payer == publicKey || friendCryptoKeys[payer].isNullOrBlank()) return false
        val amountMinor = invoice.optLong("amount_minor")
        val amount = "${amountMinor / 100},${"%02d".format(amountMinor % 100)} ${invoice.optString("currency", "RUB")}"
        val text = "Счёт «${invoice.optString("title")}» на $amount. Оплатить его можно в «Моих счетах».\ninvoice:$invoiceId"
        main { sendMessage(payer, text) }
        return true
    }

    // --- mesh ---
    /**
     * The mesh transport (Bluetooth and Wi-Fi Direct). Its callbacks come on its own threads, so
     * each is handed to the main thread: packets to handleMeshIncoming, its status to
     * applyMeshStatus and its peers to applyMeshPeers.
     */
    val meshManager: mesh.MeshManager by lazy {
        mesh.MeshManager(appCtx).also { m ->
            m.localPk = publicKey
            m.localCryptoPk = CryptoManager.getIdentityPublicKey(appCtx).orEmpty()
            m.onIncomingPacket = ViewModelArgDispatcher(this, 5) as (mesh.MeshPacket) -> Unit
            m.onStateChanged = ViewModelArgDispatcher(this, 6) as (MeshStatus) -> Unit
            m.onPeersChanged = ViewModelArgDispatcher(this, 7) as (List<mesh.MeshPeer>) -> Unit
        }
    }

    /** Received and sent mesh media, kept as the ciphertext that went over the mesh (files/mesh_media_v1). */
    val meshMediaStore: mesh.MeshMediaStore by lazy { mesh.MeshMediaStore(application) }

    /** Media transfers being received, by transfer id; touched on the main thread only. */
    private val meshMediaAssemblies: MutableMap<String, MeshMediaAssembly> = HashMap()

    /** A mesh text sent to [chatId]: kept in that chat's cache as a mesh message (like rememberSentImapMessage). */
    fun rememberMeshMessage(chatId: String, message: Message) {
        val sent = message.copy(
            transport = MessageTransport.MESH,
            localTransportTs = message.localTransportTs.takeIf { it > 0L } ?: System.currentTimeMillis(),
        )
        val cached = chatMessagesCache[chatId].orEmpty()
        chatMessagesCache[chatId] = cached.filter { it.id != sent.id } + sent
        scheduleChatMessagesCachePersist(CHAT_PERSIST_DELAY_MS)
    }

    /**
     * Sends [bytes] of kind [type] ("photo", "video", "voice", "video_message", "document") to
     * [friendId] over the mesh: the bytes are encrypted for the friend as an attachment blob, cut into
     * media_chunk packets behind one media_manifest whose ciphertext is the encrypted description
     * (kind, file name, type, caption, reply). Resets the upload progress; whether the mesh took it.
     */
    suspend fun sendMeshMedia(
        friendId: String,
        type: String,
        bytes: ByteArray,
        fileName: String,
        mime: String,
        text: String,
        replyToId: String = "",
        replyToText: String = "",
        replyToSender: String = "",
    ): Boolean {
        val key = friendCryptoKeys[friendId].orEmpty()
        val cipher = app.attachment.AttachmentCrypto.encryptBlob(appCtx, key, bytes, supportsAttachmentPaddingV3(friendId))
        val description = JSONObject()
            .put("kind", type).put("filename", fileName).put("mime", mime).put("text", text)
            .put("reply_to_id", replyToId).put("reply_to_text", replyToText).put("reply_to_sender", replyToSender)
        val envelope = CryptoManager.encryptMessage(appCtx, key, description.toString())
        if (cipher == null || envelope == null) {
            main { endMeshUpload("Нет E2EE-ключа собеседника: медиа не отправлено через Mesh") }
            return false
        }
        val chunks = android.util.Base64.encodeToString(cipher, android.util.Base64.NO_WRAP).chunked(MESH_MEDIA_CHUNK_CHARS)
        if (chunks.size > MESH_MEDIA_MAX_CHUNKS) {
            main { endMeshUpload("Файл слишком большой для Mesh") }
            return false
        }
        val from = publicKey
        val now = System.currentTimeMillis()
        val transferId = "mm_" + java.util.UUID.randomUUID().toString().replace("-", "")
        val sha = meshSha256Hex(cipher)
        val manifest = mesh.MeshPacket(
            id = "mesh_" + java.util.UUID.randomUUID(), type = "media_manifest", fromPk = from, toPk = friendId,
            ciphertext = envelope, transferId = transferId, chunkCount = chunks.size, cipherSha256 = sha, createdAt = now,
        )
        val packets = listOf(manifest) + chunks.mapIndexed { i, part ->
            mesh.MeshPacket(
                id = transferId + "_" + i, type = "media_chunk", fromPk = from, toPk = friendId, ciphertext = part,
                transferId = transferId, chunkIndex = i, chunkCount = chunks.size, cipherSha256 = sha, createdAt = now,
            )
        }
        meshManager.localPk = from
        val ok = meshManager.sendPackets(packets)
        if (ok) meshMediaStore.writePayload(transferId, cipher)
        main {
            if (!ok) {
                endMeshUpload("Mesh не активен: включите Bluetooth/Wi-Fi Direct и разрешения")
                return@main
            }
            endMeshUpload(if (meshPeerCount > 0) "Отправлено через Mesh" else "В Mesh-очереди до появления соседей")
            val message = Message(
                id = manifest.id, text = text, sender = from, timestamp = now.toString(),
                replyToId = replyToId, replyToText = replyToText, replyToSender = replyToSender,
                isVideoMessage = type == "video_message",
                meshMediaId = transferId, meshMediaKind = type, meshMediaFilename = fileName, meshMediaMime = mime,
                transport = MessageTransport.MESH, localTransportTs = now,
            )
            // The same-message test of the send path (MessageSendCallback).
            @Suppress("UNCHECKED_CAST")
            if (currentChatId == friendId && messages.none(MessageSendCallback(message, 0) as (Message) -> Boolean)) messages.add(message)
            rememberMeshMessage(friendId, message)
        }
        return ok
    }

    /**
     * One packet addressed to this device (on the main thread). A text is decrypted with the
     * sender's key and added to their chat; media is gathered until its manifest and every chunk
     * are in, then checked against the manifest's hash, stored and shown as one message.
     */
    fun handleMeshIncoming(packet: mesh.MeshPacket) {
        val from = packet.fromPk
        if (from.isBlank()) return
        when (packet.type) {
            "message" -> {
                val text = CryptoManager.decryptText(appCtx, friendCryptoKeys[from].orEmpty(), packet.ciphertext)
                addMeshIncomingMessage(
                    Message(
                        id = packet.id, text = text, sender = from, timestamp = packet.createdAt.toString(),
                        transport = MessageTransport.MESH, localTransportTs = packet.createdAt,
                    )
                )
            }
            "media_manifest", "media_chunk" -> {
                val now = System.currentTimeMillis()
                // Transfers that never completed are dropped once they are older than the mesh keeps packets.
                meshMediaAssemblies.values.removeAll { now - it.createdAt > mesh.PACKET_TTL_MS }
                val assembly = meshMediaAssemblies.getOrPut(packet.transferId) {
                    MeshMediaAssembly(from, packet.transferId, packet.createdAt)
                }
                if (assembly.fromPk != from) return
                if (packet.type == "media_manifest") assembly.manifest = packet
                else assembly.chunks[packet.chunkIndex] = packet.ciphertext
                val manifest = assembly.manifest ?: return
                if ((0 until manifest.chunkCount).any { it !in assembly.chunks }) return
                meshMediaAssemblies.remove(packet.transferId)
                io { completeMeshMedia(assembly, manifest) }
            }
        }
    }

    private suspend fun completeMeshMedia(assembly: MeshMediaAssembly, manifest: mesh.MeshPacket) {
        val joined = (0 until manifest.chunkCount).joinToString("") { assembly.chunks[it].orEmpty() }
        val cipher = runCatching { android.util.Base64.decode(joined, android.util.Base64.NO_WRAP) }.getOrNull() ?: return
        if (meshSha256Hex(cipher) != manifest.cipherSha256) return
        if (!meshMediaStore.writePayload(manifest.transferId, cipher)) return
        val plain = CryptoManager.decryptText(appCtx, friendCryptoKeys[assembly.fromPk].orEmpty(), manifest.ciphertext)
        val description = runCatching { JSONObject(plain) }.getOrNull() ?: JSONObject()
        val kind = description.optString("kind")
        val message = Message(
            id = manifest.id, text = description.optString("text"), sender = assembly.fromPk,
            timestamp = manifest.createdAt.toString(),
            replyToId = description.optString("reply_to_id"), replyToText = description.optString("reply_to_text"),
            replyToSender = description.optString("reply_to_sender"), isVideoMessage = kind == "video_message",
            meshMediaId = manifest.transferId, meshMediaKind = kind,
            meshMediaFilename = description.optString("filename"), meshMediaMime = description.optString("mime"),
            transport = MessageTransport.MESH, localTransportTs = manifest.createdAt,
        )
        main { addMeshIncomingMessage(message) }
    }

    /** Adds a received mesh message to its sender's chat: shown when that chat is open, else announced. */
    private fun addMeshIncomingMessage(message: Message) {
        val from = message.sender
        val cached = chatMessagesCache[from].orEmpty()
        if (cached.none { it.id == message.id }) {
            chatMessagesCache[from] = cached + message
            scheduleChatMessagesCachePersist(CHAT_PERSIST_DELAY_MS)
        }
        if (currentChatId == from) {
            if (messages.none { it.id == message.id }) messages.add(message)
        } else {
            val name = friends.firstOrNull { it.publicKey == from }?.username.orEmpty()
            onNewMessage?.invoke(name, message.text, from, message.id)
        }
    }

    private fun endMeshUpload(message: String) {
        uploadProgress = 0f
        uploadBytesSent = 0L
        uploadTotalBytes = 0L
        uploadStage = ""
        toast = message
    }

    private fun meshSha256Hex(bytes: ByteArray): String =
        java.security.MessageDigest.getInstance("SHA-256").digest(bytes).joinToString("") { "%02x".format(it) }

    /** Base64 characters per media chunk, and the most chunks a manifest may announce (as the mesh parser checks). */
    private val MESH_MEDIA_CHUNK_CHARS = 8192
    private val MESH_MEDIA_MAX_CHUNKS = 1536

    // --- calls ---

    /** Remote ICE candidates of a call that its peer connection cannot take yet (no remote description), by call id. */
    val pendingRemoteIce: MutableMap<String, MutableList<org.webrtc.IceCandidate>> = java.util.concurrent.ConcurrentHashMap()

    /** The calls whose waiting candidates are watched for, so one call has one watcher. */
    private val remoteIceWatchers: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())

    /**
     * The callee answered my call [data] ("call_id", "sdp_answer"): the ringback stops, the answer's
     * signature is checked with the call key (a forged answer stops the call, as a forged offer does
     * for the callee), and the answer becomes the remote description of the call's peer connection.
     * Each answer is applied once.
     */
    fun onCallAnswered(data: Map<String, String>) {
        val callId = data["call_id"].orEmpty()
        val sdpAnswer = data["sdp_answer"].orEmpty()
        val current = activeCall ?: return
        if (callId.isBlank() || sdpAnswer.isBlank() || current.callId != callId || !current.isOutgoing) return
        if (!handledCallAnswerIds.add(callId)) return
        call.RingtonePlayer.stopIfMatches(callId)
        val key = call.AudioRouter.callKey
        val checked = call.sas.SasAuth.verify(key, "answer", callId, sdpAnswer)
        if (checked.verdict == call.sas.Verdict.MISMATCH) {
            call.CallEndChecker.markEnded(callId)
            call.AudioRouter.logEvent("fingerprint_mismatch")
            call.AudioRouter.end("fingerprint_mismatch")
            activeCall = null
            io { signalCallEnd(callId, "fingerprint_mismatch") }
            stopCallForegroundService()
            toast = "Звонок остановлен: подпись шифрования не сошлась — возможен перехват"
            return
        }
        call.CallVerification.verifyAnswer(callId, checked.sdp, checked.verdict, key)
        val pc = call.AudioRouter.peerConnection ?: return
        if (call.AudioRouter.fallbackCallId != callId) return
        val answer = org.webrtc.SessionDescription(org.webrtc.SessionDescription.Type.ANSWER, checked.sdp)
        call.AudioRouter.pendingSdp = answer
        pc.setRemoteDescription(call.SdpSetObserver(pc), answer)
        applyRemoteIce(callId)
    }

    /**
     * A remote ICE candidate [data] ("call_id", "candidate", "sdp_mid", "sdp_mline_index") of the call
     * ringing or in progress. It goes to the call's peer connection once that has the remote
     * description; until then (the callee has not answered yet, or the offer/answer is still being
     * applied) it waits. Each candidate is taken once.
     */
    fun onCallIceCandidate(data: Map<String, Any>) {
        val callId = data["call_id"] as? String ?: return
        val candidate = data["candidate"] as? String ?: return
        if (callId.isBlank() || candidate.isBlank()) return
        if (activeCall?.callId != callId && incomingCall?.callId != callId) return
        val sdpMid = data["sdp_mid"] as? String ?: ""
        val index = (data["sdp_mline_index"] as? Number)?.toInt() ?: 0
        if (!handledRemoteIceKeys.add("$callId|$sdpMid|$index|$candidate")) return
        pendingRemoteIce.getOrPut(callId) { java.util.Collections.synchronizedList(ArrayList()) }
            .add(org.webrtc.IceCandidate(sdpMid, index, candidate))
        applyRemoteIce(callId)
    }

    /**
     * Adds the waiting candidates of [callId] to its peer connection when it has the remote
     * description; else watches (every 200 ms, while the call rings or runs, at most 90 s) and adds
     * them then. A call that is gone drops its candidates.
     */
    fun applyRemoteIce(callId: String) {
        if (addRemoteIceNow(callId) || !remoteIceWatchers.add(callId)) return
        viewModelScope.launch(Dispatchers.Main) {
            try {
                repeat(450) {
                    delay(200)
                    if (activeCall?.callId != callId && incomingCall?.callId != callId) {
                        pendingRemoteIce.remove(callId)
                        return@launch
                    }
                    if (addRemoteIceNow(callId)) return@launch
                }
            } finally {
                remoteIceWatchers.remove(callId)
            }
        }
    }

    /** True when [callId]'s candidates went to its peer connection (or none wait). */
    private fun addRemoteIceNow(callId: String): Boolean {
        val waiting = pendingRemoteIce[callId] ?: return true
        val pc = call.AudioRouter.peerConnection ?: return false
        if (call.AudioRouter.fallbackCallId != callId || pc.remoteDescription == null) return false
        pendingRemoteIce.remove(callId)
        synchronized(waiting) { waiting.toList() }.forEach { pc.addIceCandidate(it) }
        return true
    }

    /**
     * How far the crypto key of user [pk] is trusted, from what app.attachment.SafetyNumbers keeps in
     * the vault prefs ("safety:known:<pk>", "safety:changed:<pk>", written when the key is verified):
     * VERIFIED when the verified key is still the key known now, KEY_CHANGED when it was replaced or
     * differs from the key known now, UNVERIFIED when a key is known but was never verified, NO_KEY
     * when none is known. My own key needs no comparison: VERIFIED once it exists.
     */
    fun keyStatus(pk: String): app.attachment.KeyStatus {
        if (pk.isBlank()) return app.attachment.KeyStatus.NO_KEY
        val vault = CryptoManager.getVaultPrefs(appCtx)
        val verified = vault.getString("safety:known:$pk", null)
        val current = (if (pk == publicKey) myAccountCryptoPub() else friendCryptoKeys[pk].orEmpty()).ifBlank { verified.orEmpty() }
        return when {
            current.isBlank() -> app.attachment.KeyStatus.NO_KEY
            pk == publicKey -> app.attachment.KeyStatus.VERIFIED
            vault.getBoolean("safety:changed:$pk", false) -> app.attachment.KeyStatus.KEY_CHANGED
            verified == null -> app.attachment.KeyStatus.UNVERIFIED
            verified != current -> app.attachment.KeyStatus.KEY_CHANGED
            else -> app.attachment.KeyStatus.VERIFIED
        }
    }

    // --- channel ---

    /** Asks the UI to bring chat [fk] ([name]) to the front, as a link or a share from outside would. */
    fun requestExternalChatOpen(fk: String, name: String) {
        externalChatId = fk
        externalChatName = name
        externalChatRequestNonce = System.nanoTime()
    }

    /**
     * Title, artist, duration and whether it is [thrown], as the text of a music message to [fk]: the
     * "GARROTEC_MUSIC_E2EE_V1" header (read back by MediaCacheUtils.parseE2eeHeader), encrypted for
     * the peer like any text. Null without the peer's E2EE key or when encryption fails.
     */
    fun encryptMusicMetadataForPeer(fk: String, title: String, artist: String, durationSec: Int, thrown: Boolean = false): String? {
        val key = friendCryptoKeys[fk].orEmpty().ifBlank { return null }
        val meta = JSONObject().put("title", title).put("artist", artist).put("duration", durationSec).put("throw", thrown)
        return CryptoManager.encryptMessage(appCtx, key, "GARROTEC_MUSIC_E2EE_V1\n$meta")
    }

    /** Uploads track [music] and sends it to the open chat, its title and artist encrypted for the peer. */
    fun sendMusic(music: app.ui.compose.MusicMessage) {
        val fk = currentChatId ?: return
        io {
            val meta = encryptMusicMetadataForPeer(fk, music.title, music.artist, music.duration, music.effectId == "thrown")
            if (meta == null) {
                main { toast = "Нет E2EE-ключа собеседника: музыка не отправлена" }
            } else {
                sendMusicBody(this, music, fk, meta, music.effectId == "thrown")
            }
        }
    }

    /**
     * Encrypts channel file [uri] ([size] bytes) with the channel key [key] of [keyVersion] and
     * uploads it; the upload's id, or "" when it fails.
     */
    suspend fun uploadChannelFile(channelId: String, keyVersion: Int, key: ByteArray, uri: Uri, size: Long, padded: Boolean): String =
        withContext(Dispatchers.IO, GarrotecViewModelUploadChannelFileClosure2(this, channelId, keyVersion, key, size, padded, uri))

    /**
     * Publishes a post in open channel [channel]: nothing is encrypted; cover and photo go up
     * compressed, video and file as they are. Clears the loading state and reports to [onResult].
     */
    suspend fun publishOpenChannelPost(
        channel: Channel,
        text: String,
        imageBytes: ByteArray? = null,
        videoUri: Uri? = null,
        coverBytes: ByteArray? = null,
        meta: app.channelpost.ChannelPostMeta = app.channelpost.ChannelPostMeta(),
        fileUri: Uri? = null,
        fileName: String = "",
        fileMime: String = "",
        noDownload: Boolean = false,
        onResult: (Boolean) -> Unit,
    ) {
        suspend fun fail(t: String) = main {
            channelLoading = false
            channelUploadProgress = 0f
            error = t
            onResult(false)
        }
        try {
            val cleanText = text.trim()
            // Spans count from the raw text: they move by its leading blanks, and those that fall
            // outside the clean text are dropped.
            val leadingTrim = text.indexOfFirst { !it.isWhitespace() }.let { if (it < 0) 0 else it }
            val fileSize = if (fileUri != null) app.media2.MediaUtils.querySize(appCtx, fileUri) else -1L
            if (fileUri != null && (fileSize <= 0L || fileSize > 99614720L)) {
                fail(if (fileSize <= 0L) "Не удалось прочитать файл" else "Файл слишком большой (до 95 МБ)")
                return
            }
            val postFile = if (fileUri != null) app.channelpost.ChannelPostFile(fileSize, fileName.ifBlank { "Файл" }, fileMime.ifBlank { "application/octet-stream" }) else null
            val spans = meta.spans.mapNotNull { span ->
                val start = span.start - leadingTrim
                val end = span.end - leadingTrim
                if (start >= 0 && end <= cleanText.length && start < end) span.copy(start = start, end = end) else null
            }
            val postMeta = app.util.parseMeta(cleanText.length, app.util.serializeMeta(meta.copy(spans = spans, file = postFile)))
            val isDefaultMeta = postMeta.style == app.channelpost.ChannelDetails.DEFAULT && postMeta.spans.isEmpty() && postMeta.file == null && postMeta.section == null
            val postBlocks = if (isDefaultMeta) "" else app.util.serializeMeta(postMeta)
            var coverId = ""
            if (coverBytes != null) {
                val cover = withContext(Dispatchers.Default, GarrotecViewModelPublishPostWithMediaCompressedClosure2x1(coverBytes))
                coverId = api.uploadPhotoMultipart(cover, "channel_cover_${System.currentTimeMillis()}.jpg").orEmpty()
                if (coverId.isBlank()) { fail("Ошибка загрузки обложки"); return }
                main(ViewModelStep(this@GarrotecViewModel, 0) as () -> Unit)
            }
            var imageId = ""
            if (imageBytes != null) {
                val photo = withContext(Dispatchers.Default, GarrotecViewModelPublishPostWithMediaCompressedClosure2x2(imageBytes))
                imageId = api.uploadPhotoMultipart(photo, "channel_${System.currentTimeMillis()}.jpg").orEmpty()
                if (imageId.isBlank()) { fail("Ошибка загрузки фото"); return }
                main { channelUploadProgress = 0.35f }
            }
            var videoId = ""
            if (videoUri != null) {
                val videoSize = app.media2.MediaUtils.querySize(appCtx, videoUri)
                if (videoSize > 125829120L) { fail("Видео слишком большое для поста (макс 120 МБ)"); return }
                if (videoSize <= 0L) { fail("Не удалось прочитать видео"); return }
                main { channelUploadProgress = if (imageId.isBlank()) 0.35f else 0.65f }
                videoId = api.uploadVideoMultipartStream(
                    { appCtx.contentResolver.openInputStream(videoUri) ?: throw java.io.FileNotFoundException(videoUri.toString()) },
                    videoSize, "video.mp4", "video/mp4",
                ).orEmpty()
                if (videoId.isBlank()) { fail("Ошибка загрузки видео"); return }
            }
            var fileId = ""
            if (fileUri != null && postFile != null) {
                main { channelUploadProgress = 0.7f }
                fileId = api.uploadVideoMultipartStream(
                    { appCtx.contentResolver.openInputStream(fileUri) ?: throw java.io.FileNotFoundException(fileUri.toString()) },
                    fileSize, postFile.name, postFile.mime,
                ).orEmpty()
                if (fileId.isBlank()) { fail("Ошибка загрузки файла"); return }
            }
            main { channelUploadProgress = 0.85f }
            val resp = api.channelPost(channel.channelId, cleanText, imageId, videoId, coverId, postBlocks, 0, false, 0, fileId, noDownload)
            val ok = jsonOk(resp)
            main {
                channelLoading = false
                channelUploadProgress = 0f
                if (ok) { toast = "Пост опубликован"; loadChannelPosts(channel.channelId) } else error = "Ошибка публикации: ${jsonError(resp)}"
                onResult(ok)
            }
        } catch (e: Exception) {
            fail("Ошибка публикации: ${e.message ?: "network"}")
        }
    }

    /** The content kind of discussion group media in the channel key's AAD, also part of its cache key. */
    fun roomMediaKind(isVideo: Boolean): String = if (isVideo) "room_video" else "room_image"

    /**
     * Discussion group media [bytes] of [room] made ready to upload: a photo is compressed first;
     * for an encrypted channel the result is sealed with the channel key (padded when the server
     * takes padded media). Null when the key is missing or sealing fails.
     */
    fun sealRoomMedia(room: Channel, bytes: ByteArray, isVideo: Boolean): SealedRoomMedia? {
        val plain = if (isVideo) bytes else app.media2.MediaUtils.compressImage(bytes)
        if (!room.e2eeEnabled) return SealedRoomMedia(plain, plain, 0, 0)
        if (room.e2eeKeyVersion <= 0) return null
        val key = app.attachment.GroupCrypto.loadGroupKey(appCtx, "channel", room.channelId, room.e2eeKeyVersion) ?: return null
        return try {
            val preflight = runCatching { api.channelE2eeAudience(room.channelId) }.getOrNull()
            val padded = preflight != null && jsonOk(preflight) && preflight.optBoolean("group_media_padding_v2", false)
            app.attachment.GroupCrypto.encryptBytes("channel", room.channelId, room.e2eeKeyVersion, roomMediaKind(isVideo), plain, key, padded)
                ?.let { SealedRoomMedia(it, plain, room.e2eeKeyVersion, if (padded) 2 else 1) }
        } finally {
            key.fill(0)
        }
    }

    /**
     * Puts the plain bytes of discussion group media just uploaded as [url] into the channel media
     * cache, under the key its viewer reads, so the sender's new message shows it without a download.
     */
    fun seedChannelRoomMedia(url: String, plain: ByteArray, isVideo: Boolean, version: Int) {
        val key = "$url|$version|${roomMediaKind(isVideo)}"
        runCatching {
            channelMediaDiskCache.withKeyLock(key) {
                if (isVideo) {
                    val source = channelMediaDiskCache.tempFile(key, ".part")
                    source.writeBytes(plain)
                    channelMediaDiskCache.importVideo(source, key)
                } else {
                    channelMediaDiskCache.putOriginalImageBytes(key, plain)
                }
            }
        }
    }

    // --- stories ---
    /** The frames of each story (by story id) that were seen on this device. */
    val storySeenFrames: SnapshotStateMap<String, Set<Int>> = mutableStateMapOf()

    /** The ids of the stories of the last successful load. */
    var loadedStoryIds by mutableStateOf<Set<String>>(emptySet())

    private var storySeenLoaded = false

    /** Reads the locally seen story frames from the preferences, once. */
    fun ensureStorySeenLoaded() {
        if (storySeenLoaded) return
        storySeenLoaded = true
        val saved = runCatching { JSONObject(prefs.getString("story_seen_frames", null) ?: "{}") }.getOrNull() ?: return
        for (id in saved.keys()) {
            val array = saved.optJSONArray(id) ?: continue
            storySeenFrames[id] = (0 until array.length()).map { array.optInt(it, -1) }.filter { it >= 0 }.toSet()
        }
    }

    /**
     * A story link as it is stored and opened: trimmed, "https://" added when no scheme is given,
     * and "" for anything that is not an http(s) address with a host.
     */
    fun normalizeStoryLink(raw: String): String {
        val trimmed = raw.trim()
        if (trimmed.isEmpty()) return ""
        val withScheme = if (Regex("^[a-zA-Z][a-zA-Z0-9+.-]*://").containsMatchIn(trimmed)) trimmed else "https://$trimmed"
        val uri = runCatching { java.net.URI(withScheme) }.getOrNull() ?: return ""
        val scheme = uri.scheme?.lowercase()
        if ((scheme != "http" && scheme != "https") || uri.host.isNullOrBlank()) return ""
        return withScheme
    }

    /** The first http(s) address in [text], or "". */
    fun findFirstStoryLink(text: String): String = Regex("https?://\\S+").find(text)?.value.orEmpty()

    /**
     * Signs a story manifest as this device of my Garrotec ID: the signature covers
     * ManifestCodec.buildManifestBytes of the story's scope, key version, my key, [revision],
     * [text], [links], [emoji] and [frames]; the signer is my account's E2EE key. Null when this
     * device can't sign (not enrolled).
     */
    fun buildStoryManifest(
        scopeId: String,
        keyVersion: Int,
        revision: Int,
        text: String,
        links: List<String>,
        emoji: String,
        frames: List<app.sorting.Frame>,
    ): JSONObject? {
        val bytes = app.sorting.ManifestCodec.buildManifestBytes(scopeId, keyVersion, publicKey, revision, text, links, emoji, frames)
        val signature = app.garrotec.IdentityManager.signData(appCtx, bytes) ?: return null
        val signer = myAccountCryptoPub().ifBlank { return null }
        return app.sorting.storyManifestJson(app.sorting.Manifest(revision, frames, signer, signature))
    }

    /**
     * Whether [manifest] was signed over [bytes] by a device of [authorPk]'s Garrotec ID and names
     * [signerKey], the author's E2EE key, as its signer. A blank key never verifies. The author's
     * Garrotec ID state is fetched first when this device has none (blocking).
     */
    fun verifyStoryManifest(authorPk: String, signerKey: String, manifest: app.sorting.Manifest, bytes: ByteArray): Boolean {
        if (authorPk.isBlank() || signerKey.isBlank() || manifest.signer != signerKey) return false
        runCatching { app.garrotec.IdentityManager.fetchMissingStates(appCtx, api, listOf(authorPk)) }
        return app.garrotec.IdentityManager.verifySignature(bytes, authorPk, manifest.signature)
    }

    /** The built-in video sticker shown before the loaded ones; this build ships none. */
    fun builtInVideoSticker(): StickerItem? = null

    /**
     * Sets my reaction to [story] to [emoji], or takes it back when it is already mine; the state
     * changes at once and GarrotecViewModelReactToStory1 sends it, restoring the previous reaction
     * when sending fails.
     */
    fun reactToStory(story: Story, emoji: String) {
        if (story.id.isBlank()) return
        val previous = myStoryReactions[story.id]
        val remove = previous == emoji
        if (remove) myStoryReactions.remove(story.id) else myStoryReactions[story.id] = emoji
        io { runCatching { GarrotecViewModelReactToStory1(remove, this, story, emoji, previous)() } }
    }

    /** The viewers of my [story] with the frames each has seen, from their encrypted receipts. */
    fun loadStoryReceipts(story: Story, onResult: (List<Pair<String, app.sorting.SeenState>>) -> Unit) {
        io(GarrotecViewModelLoadStoryReceiptsClosure(story, this, onResult))
    }

    /** Sends [text] to the author of [story] as a reply; [onDone] tells whether it was sent. */
    fun replyToStory(story: Story, text: String, onDone: (Boolean) -> Unit) {
        io(GarrotecViewModelReplyToStoryClosure2(text, story, this, onDone))
    }

    /**
     * Notes that frame [frame] of [total] of [story] was seen on this device (kept in the
     * preferences for the stories still loaded). For another's story, its author gets an
     * encrypted receipt of the frames seen (v 1, story_id, total, seen), and once every frame is
     * seen the server is told that I viewed it.
     */
    fun markStoryFrameSeen(story: Story, frame: Int, total: Int) {
        if (story.id.isBlank() || frame !in 0 until total) return
        ensureStorySeenLoaded()
        val before = storySeenFrames[story.id].orEmpty()
        if (frame in before) return
        val seen = before + frame
        storySeenFrames[story.id] = seen
        val keep = if (loadedStoryIds.isEmpty()) storySeenFrames.keys.toSet() else loadedStoryIds + story.id
        val saved = JSONObject()
        for ((id, frames) in storySeenFrames) if (id in keep) saved.put(id, JSONArray(frames.sorted()))
        prefs.edit().putString("story_seen_frames", saved.toString()).apply()
        if (story.isMine) return
        val inRange = seen.filter { it in 0 until total }.sorted()
        val complete = inRange.size >= total
        io {
            val authorKey = cryptoPubkeyForUser(story.authorPk)
            val plain = JSONObject().put("v", 1).put("story_id", story.id).put("total", total).put("seen", JSONArray(inRange)).toString()
            val envelope = if (authorKey.isNotBlank()) CryptoManager.encryptMessage(appCtx, authorKey, plain).orEmpty() else ""
            if (CryptoManager.isEnvelope(envelope)) runCatching { api.storyReceipt(story.id, envelope) }
            if (complete && !story.viewedByMe && jsonOk(runCatching { api.viewStory(story.id) }.getOrNull())) {
                main {
                    val index = stories.indexOfFirst { it.id == story.id }
                    if (index >= 0) stories[index] = stories[index].copy(viewedByMe = true)
                }
            }
        }
    }

    /**
     * The bytes of the media at [url] of [story], decrypted with the story key for an E2EE story
     * (blocking). When the signed manifest gives the item's digest, bytes that don't match it are
     * refused. Null when anything fails.
     */
    fun fetchStoryMediaBytes(story: Story, url: String): ByteArray? {
        val bytes = api.fetchMediaBytes(url) ?: return null
        if (!story.e2eeEnabled) return bytes
        val item = story.mediaItems.firstOrNull { it.url == url }
        if (item != null && item.sha256.isNotBlank() && app.sorting.ManifestCodec.sha256Hex(bytes) != item.sha256.lowercase()) return null
        val key = app.attachment.GroupCrypto.loadGroupKey(appCtx, "story", story.e2eeScopeId, story.e2eeKeyVersion) ?: return null
        return try {
            app.attachment.GroupCrypto.decryptBlob("story", story.e2eeScopeId, app.sorting.ManifestCodec.normalizeMediaType(item?.type ?: "image"), bytes, key)
        } finally {
            key.fill(0)
        }
    }

    /**
     * Downloads the video at [url] of [story] into [target], decrypting it with the story key for
     * an E2EE story and refusing a file that doesn't match the signed digest (blocking). Whether
     * [target] now holds the video.
     */
    fun fetchStoryVideoToFile(story: Story, url: String, target: File): Boolean {
        if (!story.e2eeEnabled) return api.fetchMediaToFile(url, target)
        val item = story.mediaItems.firstOrNull { it.url == url }
        val encrypted = File(target.absolutePath + ".enc")
        try {
            if (!api.fetchMediaToFile(url, encrypted)) return false
            if (item != null && item.sha256.isNotBlank() && app.sorting.ManifestCodec.sha256OfFile(encrypted) != item.sha256.lowercase()) return false
            val key = app.attachment.GroupCrypto.loadGroupKey(appCtx, "story", story.e2eeScopeId, story.e2eeKeyVersion) ?: return false
            return try {
                app.attachment.GroupCrypto.decryptMediaFile("story", story.e2eeScopeId, "video", key, encrypted, target) != null
            } finally {
                key.fill(0)
            }
        } finally {
            encrypted.delete()
        }
    }

    /**
     * Publishes a new end-to-end encrypted story with [text] and [media] (at most 20 photos and
     * videos; a link is taken from the text): a fresh story key (version 1) is wrapped for me and
     * for every member of the story audience, each media item is encrypted with it and uploaded,
     * and the payload (text, links, emoji and, when this device can sign, the signed manifest of
     * the frames) is sent encrypted. Stories live 24 hours.
     */
    suspend fun postStories(text: String, media: List<StoryUploadItem>) {
        val selectedMedia = media.take(20)
        val cleanText = text.trim().take(4000)
        val cleanLink = normalizeStoryLink(findFirstStoryLink(cleanText))
        val links = listOfNotNull(cleanLink.takeIf { it.isNotBlank() })
        if (selectedMedia.isEmpty() && cleanText.isBlank()) {
            main { setToast("Добавьте фото, текст или ссылку") }
            return
        }
        val myCryptoPub = myAccountCryptoPub()
        if (myCryptoPub.isBlank()) {
            main { setToast("История не опубликована: " + e2eeUnavailableReason(publicKey)) }
            return
        }
        val scopeId = java.util.UUID.randomUUID().toString()
        val keyVersion = 1
        val key = ByteArray(32).also(java.security.SecureRandom()::nextBytes)
        main { ViewModelActionStep(this, 10)() }
        try {
            val audience = runCatching { api.storyE2eeAudience() }.getOrNull()
            if (!jsonOk(audience)) {
                main { setToast("Не удалось получить получателей истории: " + (audience?.let { jsonError(it) } ?: "нет связи")) }
                return
            }
            val paddedGroup = audience?.optBoolean("group_media_padding_v2", false) == true
            val keys = JSONArray()
            val members = listOf(E2eeAudienceMember(publicKey, myCryptoPub)) + buildList {
                val array = firstArray(audience, "members", "audience", "items") ?: JSONArray()
                for (i in 0 until array.length()) {
                    val m = array.optJSONObject(i) ?: continue
                    val member = E2eeAudienceMember(firstString(m, "user_pk", "public_key", "pk"), firstString(m, "crypto_pubkey"))
                    if (member.userPk.isNotBlank() && member.cryptoPubkey.isNotBlank() && member.userPk != publicKey) add(member)
                }
            }
            for (member in members) {
                val (_, wrapped, signature) = wrapGroupKeyFor("story", scopeId, keyVersion, member, key) ?: continue
                keys.put(
                    JSONObject()
                        .put("user_pk", member.userPk)
                        .put("wrapped_key", wrapped)
                        .put("signature", signature)
                        .put("issuer_pk", publicKey)
                        .put("issuer_crypto_pubkey", myCryptoPub)
                )
            }
            if (keys.length() == 0 || !app.attachment.GroupCrypto.storeGroupKey(keyVersion, appCtx, "story", scopeId, key)) {
                main { setToast("Не удалось подготовить ключ истории") }
                return
            }
            val descriptors = JSONArray()
            val frames = mutableListOf<app.sorting.Frame>()
            selectedMedia.forEachIndexed { index, item ->
                val isVideo = item.type.equals("video", ignoreCase = true)
                val source = if (isVideo) {
                    item.videoUri?.let { uri -> runCatching { withContext(Dispatchers.IO, GarrotecViewModelPostStoriesCompressedVideoClosure1x1(this, uri)) }.getOrNull() }
                        ?: item.photoBytes
                } else {
                    item.photoBytes?.let { withContext(Dispatchers.Default, GarrotecViewModelPostStoriesCompressedClosure1x1(it)) }
                } ?: return@forEachIndexed
                val kind = if (isVideo) "video" else "image"
                val encrypted = app.attachment.GroupCrypto.encryptBytes("story", scopeId, keyVersion, kind, source, key, paddedGroup) ?: return@forEachIndexed
                val fileName = "story_" + System.currentTimeMillis() + ".kgrp"
                val id = (if (isVideo) api.uploadVideoMultipart(encrypted, fileName, "application/octet-stream") else api.uploadPhotoMultipart(encrypted, fileName)).orEmpty()
                if (id.isBlank()) return@forEachIndexed
                val name = item.filename.ifBlank { "story_" + System.currentTimeMillis() + if (isVideo) ".mp4" else ".jpg" }
                val mime = item.mime.ifBlank { if (isVideo) "video/mp4" else "image/jpeg" }
                frames += app.sorting.Frame(kind, app.sorting.ManifestCodec.sha256Hex(encrypted))
                descriptors.put(JSONObject()
                    .put("type", kind)
                    .put("media_id", id)
                    .put(if (isVideo) "video_id" else "image_id", id)
                    .put("filename", name)
                    .put("mime", mime))
                main(GenericActionRunner(this, index, selectedMedia, 0) as () -> Unit)
            }
            if (selectedMedia.isNotEmpty() && descriptors.length() == 0 && cleanText.isBlank()) {
                main { setToast("Не удалось загрузить медиа истории") }
                return
            }
            val payload = JSONObject()
                .put("text", cleanText)
                .put("link_url", links.firstOrNull().orEmpty())
                .put("links", JSONArray(links))
                .put("emoji", "")
            buildStoryManifest(scopeId, keyVersion, 1, cleanText, links, "", frames)?.let { payload.put("manifest", it) }
            val encryptedPayload = app.attachment.GroupCrypto.encryptText("story", scopeId, keyVersion, "payload", payload.toString(), key)
            if (encryptedPayload == null) {
                main { setToast("Не удалось зашифровать историю") }
                return
            }
            main(ViewModelToastDeferred(this, 0) as () -> Unit)
            val response = api.postStory(
                encryptedPayload, "", "", "", "", descriptors, 24 * 3600,
                true, scopeId, keyVersion, keys, descriptors.length() > 0, if (paddedGroup) 2 else 1, app.sorting.AudienceMode.ALL.value,
            )
            if (!jsonOk(response)) {
                main { setToast("Не удалось опубликовать историю: " + jsonError(response)) }
                return
            }
            main { setToast("История опубликована") }
            loadStories()
        } catch (e: Exception) {
            main { setToast("Не удалось опубликовать историю") }
        } finally {
            key.fill(0)
            main(ViewModelStep(this@GarrotecViewModel, 17) as () -> Unit)
        }
    }

    // --- docs ---
    /** Set while [migrateOpenDocuments] runs, so listings that arrive meanwhile start no second migration. */
    private val openDocsMigrating = java.util.concurrent.atomic.AtomicBoolean(false)

    /**
     * Moves this account's own plain ("open") documents of the listing [all] into the encrypted Drive, as
     * GarrotecViewModelLoadDocumentsClosure calls it once the Drive key is there. Shared plain documents stay as they
     * are (the user encrypts those with encryptSharedDocuments); a plain original is deleted only once its encrypted
     * copy is stored (DriveDocuments.migrateDocuments). When any document moved, the list is loaded again.
     */
    suspend fun migrateOpenDocuments(all: List<GarrotecDocument>, resp: JSONObject) {
        val open = all.filter {
            it.isMine && !it.encrypted && it.sharedWith.isEmpty() &&
                !it.filename.endsWith("document.enc") && !it.filename.endsWith("file.enc")
        }
        if (open.isEmpty() || !resp.optBoolean("success")) return
        if (!openDocsMigrating.compareAndSet(false, true)) return
        val moved = try {
            app.io.DriveDocuments.migrateDocuments(appCtx, api, open, includeShared = false)
        } finally {
            openDocsMigrating.set(false)
        }
        if (moved > 0) loadDocuments()
    }

    // --- j4 ---
    // Steps of the view model's jobs that the Java dispatchers in this package run (UploadTask,
    // UriActionRunner, ViewModel*Action, ...): one object per dispatcher, each step returns what
    // the dispatcher hands back (Unit for a plain step).

    /** Download, upload and publish outcomes reported to a two-argument callback (UploadTask). */
    object UploadTaskSteps {
        @JvmStatic
        fun onDownloadFailed(model: GarrotecViewModel, onDone: (android.net.Uri?, String) -> Unit): Any {
            model.toast = "Файл не скачан: доступ закрыт или нет сети"
            onDone(null, "")
            return Unit
        }

        @JvmStatic
        fun failIssueNoResponse(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any {
            GarrotecViewModelIssueInvoiceClosure2.failIssueNoResponse(model, onDone)
            return Unit
        }

        @JvmStatic
        fun onDraftCreated(model: GarrotecViewModel, onResult: (Boolean, List<String>) -> Unit): Any {
            model.miniAppLoading = false
            model.toast = "Приложение создано как черновик"
            onResult(true, emptyList())
            return Unit
        }

        @JvmStatic
        fun onSendFailed(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any {
            model.channelGroupLoading = false
            onDone(false, "")
            return Unit
        }

        @JvmStatic
        fun onUploadFailed(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any {
            model.toast = "Документ пустой"
            onDone(false, "")
            return Unit
        }

        @JvmStatic
        fun onUploadRejected(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any {
            model.toast = "Документ слишком большой (макс 400 MB)"
            onDone(false, "")
            return Unit
        }

        @JvmStatic
        fun onUploadCancelled(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any {
            model.uploadProgress = 0f
            model.toast = "Ошибка загрузки документа"
            onDone(false, "")
            return Unit
        }

        @JvmStatic
        fun onStreamUploadError(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any =
            onUploadFailed(model, onDone)

        @JvmStatic
        fun onStreamUploadFailed(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any =
            onUploadRejected(model, onDone)

        @JvmStatic
        fun onStreamUploadRejected(model: GarrotecViewModel, onDone: (Boolean, String) -> Unit): Any =
            onUploadCancelled(model, onDone)
    }

    /** The input streams that uploads open on a picked file (UriActionRunner); null when it can't be opened. */
    object UriActionRunnerSteps {
        @JvmStatic
        fun postStoriesOnUpload(model: GarrotecViewModel, uri: Uri): Any? =
            model.appCtx.contentResolver.openInputStream(uri)

        @JvmStatic
        fun publishPostWithMediaOnUpload(model: GarrotecViewModel, uri: Uri): Any? =
            model.appCtx.contentResolver.openInputStream(uri)

        @JvmStatic
        fun sendVideoOnUpload(model: GarrotecViewModel, uri: Uri): Any? =
            model.appCtx.contentResolver.openInputStream(uri)

        /** The profile video's first read must open: a missing stream fails the upload. */
        @JvmStatic
        fun setMyProfileVideoOnUpload(model: GarrotecViewModel, uri: Uri): Any =
            requireNotNull(model.appCtx.contentResolver.openInputStream(uri))

        @JvmStatic
        fun onUploaded(model: GarrotecViewModel, uri: Uri): Any? =
            model.appCtx.contentResolver.openInputStream(uri)

        @JvmStatic
        fun uploadChannelFileOnUpload(model: GarrotecViewModel, uri: Uri): Any? =
            model.appCtx.contentResolver.openInputStream(uri)

        @JvmStatic
        fun handleUri(model: GarrotecViewModel, uri: Uri): Any =
            model.appCtx.contentResolver.openInputStream(uri) ?: throw java.io.FileNotFoundException(uri.toString())
    }

    /** Profile and sticker list updates by one captured value (UserProfileCallback). */
    object UserProfileCallbackSteps {
        @JvmStatic
        fun withUsername(value: String, profile: UserProfile): Any = profile.copy(username = value)

        @JvmStatic
        fun matchesStickerId(value: String, sticker: StickerItem): Any = sticker.stickerId == value

        @JvmStatic
        fun withProfileCover(value: String, profile: UserProfile): Any = profile.copy(coverId = value)

        @JvmStatic
        fun withProfileVideo(value: String, profile: UserProfile): Any = profile.copy(videoId = value)
    }

    /** Video sending stages that carry the file size (VideoSendDeferred). */
    object VideoSendDeferredSteps {
        @JvmStatic
        fun onMeshPrepared(model: GarrotecViewModel, length: Long): Any {
            model.uploadProgress = 0.20f
            model.uploadTotalBytes = length
            model.uploadStage = "Подготовка Mesh-видео"
            return Unit
        }

        @JvmStatic
        fun onEncrypting(model: GarrotecViewModel, length: Long): Any {
            model.uploadProgress = 0.10f
            model.uploadBytesSent = 0L
            model.uploadTotalBytes = length
            model.uploadStage = "Шифрование видео"
            return Unit
        }
    }

    /** Parameterless steps of loading, login, payment, posting and avatar jobs (ViewModelActionStep). */
    object ActionSteps {
        @JvmStatic
        fun startStoriesLoading(model: GarrotecViewModel): Any { model.storiesLoading = true; return Unit }

        @JvmStatic
        fun finishStoriesLoading(model: GarrotecViewModel): Any { model.storiesLoading = false; return Unit }

        @JvmStatic
        fun showStoriesError(model: GarrotecViewModel): Any { model.storiesLoading = false; return Unit }

        @JvmStatic
        fun beginLoading(model: GarrotecViewModel): Any { model.isLoading = true; model.error = null; return Unit }

        @JvmStatic
        fun loginAfterRestoreStartLoading(model: GarrotecViewModel): Any { model.loading = true; model.error = null; return Unit }

        @JvmStatic
        fun loginWithPasskeyStartLoading(model: GarrotecViewModel): Any { model.loading = true; model.error = null; return Unit }

        @JvmStatic
        fun openMiniAppStartLoading(model: GarrotecViewModel): Any { model.isMiniAppLoading = true; return Unit }

        @JvmStatic
        fun showCheckoutUnavailable(model: GarrotecViewModel): Any {
            model.toast = "Оплата в этой версии приложения недоступна."
            return Unit
        }

        @JvmStatic
        fun clearInvoiceBusy(model: GarrotecViewModel): Any { model.invoiceActionBusy = ""; return Unit }

        @JvmStatic
        fun showNoPaymentResponse(model: GarrotecViewModel): Any {
            model.invoiceActionMessage = "Ответ об оплате не получен. Проверьте статус счёта перед повтором."
            return Unit
        }

        @JvmStatic
        fun startStoriesPosting(model: GarrotecViewModel): Any { model.uploadProgress = 0.05f; return Unit }

        @JvmStatic
        fun reportStoryPhotoError(model: GarrotecViewModel): Any {
            model.error = "Не удалось подготовить фото истории для E2EE"
            return Unit
        }

        @JvmStatic
        fun showMiniAppLoading(model: GarrotecViewModel): Any { model.miniAppLoading = true; return Unit }

        @JvmStatic
        fun showChannelLoading(model: GarrotecViewModel): Any { model.channelLoading = true; return Unit }

        @JvmStatic
        fun publishPostWithMediaStartLoading(model: GarrotecViewModel): Any {
            model.channelLoading = true
            model.channelUploadProgress = 0.05f
            return Unit
        }

        @JvmStatic
        fun setProgress70(model: GarrotecViewModel): Any { model.channelUploadProgress = 0.70f; return Unit }

        @JvmStatic
        fun setProgress85(model: GarrotecViewModel): Any { model.channelUploadProgress = 0.85f; return Unit }

        @JvmStatic
        fun setProgress22(model: GarrotecViewModel): Any { model.channelUploadProgress = 0.22f; return Unit }

        @JvmStatic
        fun setProgress35(model: GarrotecViewModel): Any { model.channelUploadProgress = 0.35f; return Unit }

        @JvmStatic
        fun startRegistration(model: GarrotecViewModel): Any { model.loading = true; model.error = null; return Unit }

        @JvmStatic
        fun finishRegistration(model: GarrotecViewModel): Any { model.loading = false; return Unit }

        @JvmStatic
        fun showRegistrationError(model: GarrotecViewModel): Any {
            model.loading = false
            model.error = "no_identity_key"
            return Unit
        }

        @JvmStatic
        fun markChannelAvatarLoading(model: GarrotecViewModel): Any { model.channelAvatarLoading = true; return Unit }

        @JvmStatic
        fun markAvatarLoading(model: GarrotecViewModel): Any { model.avatarLoading = true; return Unit }

        @JvmStatic
        fun markProfileCoverLoading(model: GarrotecViewModel): Any { model.profileCoverLoading = true; return Unit }

        @JvmStatic
        fun showVideoLoading(model: GarrotecViewModel): Any { model.profileVideoLoading = true; return Unit }

        @JvmStatic
        fun showFavoriteNotSavedToast(model: GarrotecViewModel): Any {
            model.toast = "♥ В избранном, но исчезающий трек не сохраняется на телефоне"
            return Unit
        }

        @JvmStatic
        fun startPublicBotsLoading(model: GarrotecViewModel): Any { model.publicBotsLoading = true; model.error = null; return Unit }

        @JvmStatic
        fun showBotCallError(model: GarrotecViewModel): Any { model.toast = "Бот не получил вызов программы"; return Unit }

        @JvmStatic
        fun showBotMessageSentToast(model: GarrotecViewModel): Any { model.toast = "Сообщение отправлено от имени бота"; return Unit }
    }

    /** Key backup replies passed on to the screen's callback (ViewModelBackupAction). */
    object BackupActionSteps {
        @JvmStatic
        fun handleBackupResponse(onResult: (Boolean, String?) -> Unit, response: JSONObject): Any {
            onResult(response.optBoolean("success"), response.optString("error").ifBlank { null })
            return Unit
        }

        @JvmStatic
        fun handleBackupDeleteResponse(onResult: (Boolean, String) -> Unit, response: JSONObject?): Any {
            when {
                response == null || !response.optBoolean("success") -> onResult(false, "Сервер не ответил")
                response.optBoolean("deleted") -> onResult(true, "Копия ключа удалена с сервера")
                else -> onResult(true, "На сервере копии не было")
            }
            return Unit
        }
    }

    /** A story reply that failed, and a text handed to a callback (ViewModelCallbackAction). */
    object CallbackActionSteps {
        @JvmStatic
        fun onReplyFailed(model: GarrotecViewModel, reason: String, onDone: (Boolean) -> Unit): Any {
            model.toast = "Ответ не отправлен: $reason"
            onDone(false)
            return Unit
        }

        @JvmStatic
        fun completeWithCallback(model: GarrotecViewModel, text: String, onDone: (String) -> Unit): Any {
            onDone(text)
            return Unit
        }
    }

    /** Fixed outcomes handed to a two-argument result callback (ViewModelCallbackThunk). */
    object CallbackThunkSteps {
        @JvmStatic
        fun reportBackupDone(onResult: (Boolean, String?) -> Unit): Any { onResult(false, "Не удалось экспортировать ключ"); return Unit }

        @JvmStatic
        fun reportUsernameChanged(onResult: (Boolean, String?) -> Unit): Any { onResult(true, null); return Unit }

        @JvmStatic
        fun deliverNoData(onDone: (ByteArray?, String) -> Unit): Any { onDone(null, ""); return Unit }

        @JvmStatic
        fun deliverFailure(onDone: (ByteArray?, String) -> Unit): Any { onDone(null, ""); return Unit }

        @JvmStatic
        fun notifyDownloadFailed(onDone: (File?, String) -> Unit): Any { onDone(null, ""); return Unit }

        @JvmStatic
        fun notifyDecryptFailed(onDone: (File?, String) -> Unit): Any { onDone(null, ""); return Unit }

        @JvmStatic
        fun notifyTempFileFailed(onDone: (File?, String) -> Unit): Any { onDone(null, ""); return Unit }

        @JvmStatic
        fun reportExportDone(onResult: (Boolean, String?) -> Unit): Any { onResult(true, null); return Unit }

        @JvmStatic
        fun reportExportUnavailable(onResult: (Boolean, String?) -> Unit): Any { onResult(false, "Не удалось экспортировать ключ"); return Unit }

        @JvmStatic
        fun notifySuccess(onResult: (Boolean, String?) -> Unit): Any { onResult(true, null); return Unit }

        @JvmStatic
        fun reportMissingPeerKey(onResult: (Boolean, String) -> Unit): Any { PeerKeyVerificationAction.reportMissingPeerKey(onResult); return Unit }

        @JvmStatic
        fun reportUnpublishedKey(onResult: (Boolean, String) -> Unit): Any { PeerKeyVerificationAction.reportUnpublishedKey(onResult); return Unit }

        @JvmStatic
        fun reportKeyVerified(onResult: (Boolean, String) -> Unit): Any { PeerKeyVerificationAction.reportKeyVerified(onResult); return Unit }

        @JvmStatic
        fun reportEndpointNotAllowed(onResult: (Boolean, String) -> Unit): Any { onResult(false, "Endpoint is not allowed in production"); return Unit }

        @JvmStatic
        fun onEmptyBackup(onResult: (Boolean, String?) -> Unit): Any { onResult(false, "Бэкап пустой"); return Unit }

        @JvmStatic
        fun onWrongPassphrase(onResult: (Boolean, String?) -> Unit): Any { onResult(false, "Неверная парольная фраза или повреждённый бэкап"); return Unit }

        @JvmStatic
        fun onKeyRestored(onResult: (Boolean, String?) -> Unit): Any { onResult(true, "Ключ восстановлен"); return Unit }

        @JvmStatic
        fun reportGroupSendFailure(onSent: (Boolean, String) -> Unit): Any { onSent(false, ""); return Unit }

        @JvmStatic
        fun reportGroupSent(onSent: (Boolean, String) -> Unit): Any { onSent(true, ""); return Unit }
    }

    /** A channel post's file that could not be read, and a deferred call with its text and number (ViewModelDeferredAction). */
    object DeferredActionSteps {
        @JvmStatic
        fun failFileRead(model: GarrotecViewModel, fileSize: Long, onResult: (Boolean) -> Unit): Any {
            model.channelLoading = false
            model.channelUploadProgress = 0f
            model.error = if (fileSize <= 0L) "Не удалось прочитать файл" else "Файл слишком большой (до 95 МБ)"
            onResult(false)
            return Unit
        }

        @JvmStatic
        fun invokeDeferred(block: () -> Any?, text: String, number: Long): Any? = block()
    }

    /** The end of a username change, a document upload and an admin change (ViewModelDeferredCall). */
    object DeferredCallSteps {
        @JvmStatic
        fun finishUsernameChange(
            model: GarrotecViewModel, ok: Boolean, error: String, changed: Boolean, username: String,
            onResult: (Boolean, String?) -> Unit,
        ): Any {
            model.loading = false
            if (ok && changed) model.updateMyProfileCached { UserProfileCallback(username, 0)(it) as UserProfile }
            if (ok) ViewModelCallbackThunk(onResult, 1)() else onResult(false, error)
            return Unit
        }

        @JvmStatic
        fun finishDocumentUpload(
            model: GarrotecViewModel, docIdOk: Boolean, err: String, ok: Boolean, docId: String,
            onDone: (Boolean, String) -> Unit,
        ): Any {
            model.uploadProgress = if (docIdOk) 0.8f else 0f
            if (!docIdOk) model.toast = "Ошибка загрузки документа: ${if (ok) "doc_id отсутствует" else err}"
            onDone(docIdOk, docId)
            return Unit
        }

        @JvmStatic
        fun finishDocumentStreamUpload(
            model: GarrotecViewModel, uploaded: Boolean, err: String, ok: Boolean, docId: String,
            onDone: (Boolean, String) -> Unit,
        ): Any = finishDocumentUpload(model, uploaded, err, ok, docId, onDone)

        @JvmStatic
        fun onAdminChanged(
            ok: Boolean, model: GarrotecViewModel, isAdmin: Boolean, channel: String, json: JSONObject,
            onResult: (Boolean) -> Unit,
        ): Any {
            if (ok) {
                model.toast = if (isAdmin) "Администратор назначен" else "Права администратора сняты"
                model.loadChannelMembers(channel)
            } else {
                model.report("Ошибка назначения: ", model.jsonError(json))
            }
            onResult(ok)
            return Unit
        }
    }

    /** A username change's reply, a created folder and loaded channel discussions (ViewModelDeferredLoad). */
    object DeferredLoadSteps {
        @JvmStatic
        fun onUsernameChangeResult(model: GarrotecViewModel, ok: Boolean, error: String, onResult: (Boolean, String?) -> Unit): Any {
            model.loading = false
            onResult(ok, if (ok) null else error)
            return Unit
        }

        @JvmStatic
        fun finishFolderCreation(ok: Boolean, normalized: String, model: GarrotecViewModel, onDone: (Boolean) -> Unit): Any {
            if (ok && normalized != "/" && normalized !in model.docFolders) model.docFolders.add(normalized)
            onDone(ok)
            return Unit
        }

        @JvmStatic
        fun applyLoadedGroups(model: GarrotecViewModel, channelId: String, groups: ArrayList<ChannelGroupChat>, manageable: Boolean): Any {
            if (model.currentChannel?.channelId == channelId) {
                model.currentChannelGroups = groups
                model.channelGroupsManageable = manageable
                model.channelGroupsLoadedFor = channelId
            }
            return Unit
        }
    }

    /** Failures of key backup, export, probe and restore passed to the callback (ViewModelErrorAction). */
    object ErrorActionSteps {
        @JvmStatic
        fun reportBackupError(onResult: (Boolean, String?) -> Unit, e: Exception): Any { onResult(false, e.message ?: "Ошибка бэкапа"); return Unit }

        @JvmStatic
        fun reportExportError(onResult: (Boolean, String?) -> Unit, e: Exception): Any { onResult(false, e.message ?: "Не удалось экспортировать ключ"); return Unit }

        @JvmStatic
        fun reportProbeError(onResult: (Boolean, String) -> Unit, e: Exception): Any { onResult(false, e.message ?: "Error"); return Unit }

        @JvmStatic
        fun onRestoreError(onResult: (Boolean, String?) -> Unit, e: Exception): Any { onResult(false, e.message ?: "Ошибка восстановления"); return Unit }
    }

    /** Rename, share and write results handed to their callbacks (ViewModelFlagAction). */
    object FlagActionSteps {
        @JvmStatic
        fun notifyRenameResult(onDone: (Boolean) -> Unit, ok: Boolean): Any { onDone(ok); return Unit }

        @JvmStatic
        fun onShareResult(onDone: (Boolean) -> Unit, ok: Boolean): Any { onDone(ok); return Unit }

        @JvmStatic
        fun onWriteResult(onResult: (Boolean) -> Unit, ok: Boolean): Any { onResult(ok); return Unit }
    }

    /** Steps that carry one index (ViewModelIndexAction). */
    object IndexActionSteps {
        @JvmStatic
        fun showMediaLimitToast(model: GarrotecViewModel, allowedMedia: Int): Any {
            model.toast = if (allowedMedia == 0) "В одной истории может быть не больше 20 фото и видео" else "Добавьте фото, текст или ссылку"
            return Unit
        }

        @JvmStatic
        fun advanceBotDeletionProgress(model: GarrotecViewModel, index: Int): Any { model.botDeletionCompleted = index + 1; return Unit }

        @JvmStatic
        fun applyIndexedUpdate(model: GarrotecViewModel, index: Int): Any { model.chatDeletionCompleted = index; return Unit }
    }

    /** Key backup, recovery, login and restore messages passed to the callback (ViewModelKeyAction). */
    object KeyActionSteps {
        @JvmStatic
        fun reportBackupMessage(problem: String, onResult: (Boolean, String?) -> Unit): Any { onResult(false, problem); return Unit }

        @JvmStatic
        fun reportRecoveryError(message: String, onResult: (List<String>?, String?) -> Unit): Any { onResult(null, message); return Unit }

        @JvmStatic
        fun reportExportMessage(problem: String, onResult: (Boolean, String?) -> Unit): Any { onResult(false, problem); return Unit }

        @JvmStatic
        fun notifyFailure(message: String, onResult: (Boolean, String?) -> Unit): Any { onResult(false, message); return Unit }

        @JvmStatic
        fun onBackupDecrypted(restored: String?, onResult: (Boolean, String?) -> Unit): Any {
            if (restored == null) onResult(false, "Неверная фраза или повреждённый файл") else onResult(true, "Ключ восстановлен")
            return Unit
        }

        @JvmStatic
        fun onRestoreStatus(error: String?, onResult: (Boolean, String?) -> Unit): Any {
            onResult(false, when (error) {
                "no_backup" -> "Для этого публичного ключа на сервере нет резервной копии"
                "wrong_passphrase" -> "Фраза не подходит к копии. Проверьте все 12 слов и их порядок — по одному слову копия не открывается"
                "too_many_attempts" -> "Слишком много неверных попыток. Попробуйте завтра"
                else -> error
            })
            return Unit
        }
    }

    /** Parameterless main-thread steps of many jobs: start, finish and fixed messages (ViewModelNoArgDispatcher). */
    object NoArgDispatcherSteps {
        @JvmStatic
        fun addChannelAvatarOnStart(model: GarrotecViewModel): Any { model.channelAvatarLoading = true; return Unit }

        @JvmStatic
        fun addFriendOnStart(model: GarrotecViewModel): Any { model.loading = true; model.error = null; return Unit }

        /** The friend's key was left empty. */
        @JvmStatic
        fun addFriendOnSuccess(model: GarrotecViewModel): Any { model.loading = false; model.error = "Введите публичный ключ"; return Unit }

        /** The key entered is my own. */
        @JvmStatic
        fun addFriendOnFinish(model: GarrotecViewModel): Any { model.loading = false; model.error = "Нельзя добавить самого себя"; return Unit }

        @JvmStatic
        fun addMyAvatarOnStart(model: GarrotecViewModel): Any { model.avatarLoading = true; return Unit }

        @JvmStatic
        fun appendToStoryOnStart(model: GarrotecViewModel): Any { model.toast = "Дополнять можно только свою историю"; return Unit }

        @JvmStatic
        fun appendToStoryOnSuccess(model: GarrotecViewModel): Any { model.toast = "Эту историю нельзя безопасно дополнить"; return Unit }

        @JvmStatic
        fun appendToStoryOnFinish(model: GarrotecViewModel): Any { model.toast = "Ключ этой истории недоступен"; return Unit }

        @JvmStatic
        fun onEmpty(model: GarrotecViewModel): Any { model.toast = "Не удалось загрузить фото истории"; return Unit }

        @JvmStatic
        fun onUploading(model: GarrotecViewModel): Any {
            model.toast = "Не удалось подписать дополнение: это устройство не вписано в Garrotec ID"
            return Unit
        }

        @JvmStatic
        fun onUploaded(model: GarrotecViewModel): Any { model.toast = "Не удалось зашифровать дополнение"; return Unit }

        @JvmStatic
        fun onSkipped(model: GarrotecViewModel): Any { model.uploadProgress = 0.9f; return Unit }

        @JvmStatic
        fun onRetry(model: GarrotecViewModel): Any { model.toast = "Не удалось дополнить историю"; return Unit }

        @JvmStatic
        fun onCancelled(model: GarrotecViewModel): Any { model.uploadProgress = 0f; return Unit }

        /** No saved account: there is nothing to log in to. */
        @JvmStatic
        fun autoLoginOnSuccess(model: GarrotecViewModel): Any { model.setCheckingLogin(false); return Unit }

        /** Login failed and no offline session can be entered. */
        @JvmStatic
        fun autoLoginOnFinish(model: GarrotecViewModel): Any {
            model.setServerStatus(false)
            model.setCheckingLogin(false)
            return Unit
        }

        /** The server answers again after a failed login. */
        @JvmStatic
        fun autoLoginOnStart(model: GarrotecViewModel): Any {
            model.setServerStatus(true)
            model.toast = "Сервер доступен. Для синхронизации нужен повторный вход."
            return Unit
        }

        @JvmStatic
        fun changeUsernameOnStart(model: GarrotecViewModel): Any { model.loading = true; model.error = null; return Unit }

        @JvmStatic
        fun checkMiniAppInvoiceOnFinish(model: GarrotecViewModel): Any { model.invoiceActionBusy = ""; return Unit }

        @JvmStatic
        fun checkMiniAppInvoiceOnStart(model: GarrotecViewModel): Any { model.invoiceActionMessage = ""; return Unit }

        @JvmStatic
        fun connectPaymentAccountOnStart(model: GarrotecViewModel): Any { model.paymentAccountBusy = true; return Unit }

        @JvmStatic
        fun createBotOnStart(model: GarrotecViewModel): Any { model.botsLoading = true; model.error = null; return Unit }

        @JvmStatic
        fun createChannelOnStart(model: GarrotecViewModel): Any { model.channelLoading = true; return Unit }

        @JvmStatic
        fun createChannelGroupChatOnStart(model: GarrotecViewModel): Any { model.channelGroupLoading = true; return Unit }

        @JvmStatic
        fun createMiniAppInvoiceOnStart(model: GarrotecViewModel): Any { model.invoiceIssuing = true; return Unit }

        @JvmStatic
        fun createMiniAppInvoiceOnFinish(model: GarrotecViewModel): Any { model.invoiceIssuing = false; return Unit }

        @JvmStatic
        fun deletePostOnStart(model: GarrotecViewModel): Any { model.toast = "Публикация удалена"; return Unit }

        @JvmStatic
        fun deleteStickerOnStart(model: GarrotecViewModel): Any { model.toast = "Встроенный стикер нельзя удалить"; return Unit }

        @JvmStatic
        fun disableMiniAppOnStart(model: GarrotecViewModel): Any { model.toast = "Приложение снято"; return Unit }

        @JvmStatic
        fun disconnectPaymentAccountOnStart(model: GarrotecViewModel): Any { model.paymentAccountBusy = true; return Unit }
    }

    /** Two-argument callbacks: video upload progress and string pairs (ViewModelPairCallback). */
    object PairCallbackSteps {
        /** Progress may come off the main thread, so it is written on Main.immediate. */
        @JvmStatic
        fun onUploadProgress(model: GarrotecViewModel, current: Long, total: Long): Any =
            model.viewModelScope.launch(
                Dispatchers.Main.immediate,
                block = GarrotecViewModelSendVideoVideoIdClosure1x2x1(model, current, total),
            )

        @JvmStatic
        fun onStringPairResult(model: GarrotecViewModel, first: String, second: String): Any {
            model.report(first, second)
            return Unit
        }

        @JvmStatic
        fun onStringPairReply(model: GarrotecViewModel, first: String, second: String): Any {
            model.toast = first + second
            return Unit
        }

        @JvmStatic
        fun onFlaggedText(model: GarrotecViewModel, text: String, flag: Boolean): Any {
            if (flag) model.toast = text else model.error = text
            return Unit
        }
    }

    /** One-argument mappings (ViewModelResultHandler). */
    object ResultHandlerSteps {
        @JvmStatic
        fun clearProfileCover(profile: UserProfile): Any = profile.copy(coverId = "")

        @JvmStatic
        fun clearProfileVideoId(profile: UserProfile): Any = profile.copy(videoId = "")

        @JvmStatic
        fun isEphemeral(message: Message): Any = message.disappearAt > 0L || message.viewOnce

        @JvmStatic
        fun transformText(text: String): Any = text.trim()

        @JvmStatic
        fun formatByte(value: Byte): Any = "%02x".format(value)
    }

    /** Parameterless steps of sending media, stickers and documents (ViewModelSendAction). */
    object SendActionSteps {
        private fun GarrotecViewModel.clearUpload(message: String?) {
            if (message != null) toast = message
            uploadProgress = 0f
            uploadBytesSent = 0L
            uploadTotalBytes = 0L
            uploadStage = ""
        }

        @JvmStatic
        fun showPayloadTooLargeError(model: GarrotecViewModel): Any {
            model.error = "Мини-приложение прислало слишком много данных"
            return Unit
        }

        @JvmStatic
        fun showChannelGroupLoading(model: GarrotecViewModel): Any { model.channelGroupLoading = true; return Unit }

        @JvmStatic
        fun reportChannelKeyFetchFailure(model: GarrotecViewModel): Any {
            model.channelGroupLoading = false
            model.error = "Не удалось получить ключ обсуждения"
            return Unit
        }

        @JvmStatic
        fun hideChannelGroupLoading(model: GarrotecViewModel): Any { model.channelGroupLoading = false; return Unit }

        @JvmStatic
        fun advanceUploadProgress(model: GarrotecViewModel): Any { model.uploadProgress = 0.08f; return Unit }

        @JvmStatic
        fun sendEncryptedDocumentToChatOnEncryptedUploadStarted3(model: GarrotecViewModel): Any { model.uploadProgress = 0.12f; return Unit }

        @JvmStatic
        fun sendEncryptedDocumentToChatOnEncryptedUploadStarted5(model: GarrotecViewModel): Any { model.uploadProgress = 0.08f; return Unit }

        @JvmStatic
        fun onMusicSendStarted(model: GarrotecViewModel): Any {
            model.toast = "Нет E2EE-ключа собеседника: музыка не отправлена"
            return Unit
        }

        @JvmStatic
        fun onPackStickerSending(model: GarrotecViewModel): Any { model.toast = "Стикер ещё не загрузился"; return Unit }

        @JvmStatic
        fun onPreparingPhoto(model: GarrotecViewModel): Any {
            model.uploadProgress = 0.03f
            model.uploadBytesSent = 0L
            model.uploadStage = "Подготовка фото"
            return Unit
        }

        @JvmStatic
        fun sendPhotoOnMeshReadFailed(model: GarrotecViewModel): Any { model.clearUpload("Не удалось подготовить фото"); return Unit }

        @JvmStatic
        fun onPhotoTooLarge(model: GarrotecViewModel): Any { model.clearUpload("Ошибка отправки фото"); return Unit }

        @JvmStatic
        fun sendPhotoOnNoE2eeKey(model: GarrotecViewModel): Any { model.clearUpload("Нет E2EE-ключа собеседника: фото не отправлено"); return Unit }

        @JvmStatic
        fun sendPhotoOnUploadLoadError(model: GarrotecViewModel): Any { model.clearUpload("Ошибка загрузки зашифрованного фото"); return Unit }

        @JvmStatic
        fun sendPhotoOnSendingMessage(model: GarrotecViewModel): Any {
            model.uploadProgress = 0.92f
            model.uploadStage = "Отправка сообщения"
            return Unit
        }

        @JvmStatic
        fun sendPhotoOnSentWithoutMessage(model: GarrotecViewModel): Any { model.clearUpload("Фото не отправлено"); return Unit }

        @JvmStatic
        fun sendPhotoResetUploadState(model: GarrotecViewModel): Any { model.clearUpload(null); return Unit }

        @JvmStatic
        fun sendPhotoOnViewOnceViaServer(model: GarrotecViewModel): Any {
            model.clearUpload("Однократный просмотр доступен через серверный канал")
            return Unit
        }

        @JvmStatic
        fun showStickerSendFailure(model: GarrotecViewModel): Any { model.toast = "Ошибка отправки стикера"; return Unit }

        @JvmStatic
        fun onPreparingVideo(model: GarrotecViewModel): Any {
            model.uploadProgress = 0.05f
            model.uploadBytesSent = 0L
            model.uploadTotalBytes = 0L
            model.uploadStage = "Подготовка видео"
            return Unit
        }

        @JvmStatic
        fun sendVideoOnMeshReadFailed(model: GarrotecViewModel): Any { model.clearUpload("Не удалось прочитать видео для Mesh"); return Unit }

        @JvmStatic
        fun onVideoTooLarge(model: GarrotecViewModel): Any { model.clearUpload("Видео слишком большое (макс 50 MB)"); return Unit }

        @JvmStatic
        fun sendVideoOnNoE2eeKey(model: GarrotecViewModel): Any { model.clearUpload("Нет E2EE-ключа собеседника: видео не отправлено"); return Unit }

        @JvmStatic
        fun sendVideoOnUploadLoadError(model: GarrotecViewModel): Any { model.clearUpload("Ошибка загрузки видео"); return Unit }

        @JvmStatic
        fun sendVideoOnSendingMessage(model: GarrotecViewModel): Any {
            model.uploadProgress = 0.9f
            model.uploadStage = "Отправка сообщения"
            return Unit
        }

        @JvmStatic
        fun sendVideoOnSentWithoutMessage(model: GarrotecViewModel): Any {
            model.clearUpload("Видео загружено, но сообщение не отправлено")
            return Unit
        }

        @JvmStatic
        fun sendVideoResetUploadState(model: GarrotecViewModel): Any { model.clearUpload(null); return Unit }

        @JvmStatic
        fun sendVideoOnViewOnceViaServer(model: GarrotecViewModel): Any {
            model.clearUpload("Одноразовый просмотр доступен через серверный канал")
            return Unit
        }

        @JvmStatic
        fun onMeshTooLarge(model: GarrotecViewModel): Any { model.clearUpload("Видео для Mesh: до 8 МБ"); return Unit }

        @JvmStatic
        fun setInitialProgress(model: GarrotecViewModel): Any { model.uploadProgress = 0.08f; return Unit }
    }

    /** The end of sending a document to a chat, reported to the callback (ViewModelSendDocumentAction). */
    object SendDocumentActionSteps {
        @JvmStatic
        fun sendDocumentToChatOnEncryptedSendResult(model: GarrotecViewModel, ok: Boolean, onDone: (Boolean) -> Unit): Any {
            model.uploadProgress = 0f
            if (!ok) model.toast = "Не удалось защищённо отправить документ"
            onDone(ok)
            return Unit
        }

        @JvmStatic
        fun sendEncryptedDocumentToChatOnEncryptedSendResult3(model: GarrotecViewModel, ok: Boolean, onDone: (Boolean) -> Unit): Any {
            model.uploadProgress = 0f
            if (!ok) model.toast = "Не удалось передать документ через Mesh"
            onDone(ok)
            return Unit
        }

        @JvmStatic
        fun sendEncryptedDocumentToChatOnEncryptedSendResult5(model: GarrotecViewModel, ok: Boolean, onDone: (Boolean) -> Unit): Any =
            sendDocumentToChatOnEncryptedSendResult(model, ok, onDone)
    }

    /** A login that succeeded, and a mini app's stage change (ViewModelStageAction). */
    object StageActionSteps {
        @JvmStatic
        fun applyLoginResult(model: GarrotecViewModel, token: String, resumingOffline: Boolean): Any {
            with(model) {
                setServerStatus(true)
                setCheckingLogin(false)
                setPublicKey(token)
                setUsername(tokens.getUsername().orEmpty())
                setLoggedIn(true)
                connectWs()
                startChannelNotifications()
                startImapIfNeeded()
                startMeshIfNeeded()
                ensureE2eeIdentity()
                restorePersistedChatMessages()
                if (resumingOffline && appInForeground) {
                    loadFriends()
                    startFriendsPolling()
                    if (messageChannel != "mesh" && !currentChatId.isNullOrBlank()) {
                        loadMessages()
                        startChatPolling()
                    }
                }
            }
            return Unit
        }

        @JvmStatic
        fun handleStageResult(changed: Boolean, model: GarrotecViewModel, r: JSONObject): Any {
            if (changed) model.toast = "Ступень изменена"
            else model.error = r.optString("reason").ifBlank { "Ступень не изменилась" }
            return Unit
        }
    }

    /** Parameterless steps of channel uploads, session reset and video sticker uploads (ViewModelStep). */
    /**
     * The view-model-only main-thread steps of ensureE2eeIdentity and grantBotAccess (LoadAllTask 0 to 3): the
     * server's identity key differs from this device's; the bot has no pk; no user was given; access granted.
     */
    object LoadAllSteps {
        @JvmStatic
        fun startIdentityLoading(model: GarrotecViewModel): Any {
            model.error = "E2EE-ключ аккаунта не совпадает с ключом этого устройства. Восстановите резервную " +
                "копию ключа; автоматическая замена запрещена."
            return Unit
        }

        @JvmStatic
        fun startGrantLoading(model: GarrotecViewModel): Any { model.setError("У бота нет bot_pk"); return Unit }

        @JvmStatic
        fun onGrantFailed(model: GarrotecViewModel): Any { model.setError("Введите username или pk пользователя"); return Unit }

        @JvmStatic
        fun onGrantFinished(model: GarrotecViewModel): Any { model.setToast("Доступ к боту выдан"); return Unit }
    }

    object Steps {
        @JvmStatic
        fun startChannelUpload(model: GarrotecViewModel): Any {
            model.channelLoading = true
            model.channelUploadProgress = 0.05f
            return Unit
        }

        @JvmStatic
        fun advanceChannelUpload(model: GarrotecViewModel): Any { model.channelUploadProgress = 0.85f; return Unit }

        @JvmStatic
        fun finishChannelUpload(model: GarrotecViewModel): Any {
            model.channelLoading = false
            model.channelUploadProgress = 0f
            return Unit
        }

        @JvmStatic
        fun clearSession(model: GarrotecViewModel): Any {
            model.sessionToken = ""
            model.currentChatId = null
            return Unit
        }

        @JvmStatic
        fun clearSessionCaches(model: GarrotecViewModel): Any {
            model.messages.clear()
            model.friends.clear()
            model.chatMessagesCache.clear()
            return Unit
        }

        @JvmStatic
        fun resetSessionState(model: GarrotecViewModel): Any {
            model.myProfile = UserProfile()
            model.publicKey = ""
            model.username = ""
            return Unit
        }

        @JvmStatic
        fun advanceUpload(model: GarrotecViewModel): Any { model.uploadProgress = 0.5f; return Unit }

        @JvmStatic
        fun finishUpload(model: GarrotecViewModel): Any {
            model.uploadProgress = 0f
            model.uploadStage = ""
            return Unit
        }
    }

    /** Steps that carry one string: ids, keys, messages (ViewModelStringAction). */
    object StringActionSteps {
        /** Login failed: an account with its key on this device goes on offline. */
        @JvmStatic
        fun applyLoginMessage(model: GarrotecViewModel, token: String): Any {
            with(model) {
                when {
                    CryptoManager.instance.hasIdentityKey(appCtx) -> enterOfflineSession(token, false)
                    app.garrotec.IdentityManager.isOnlyAccount(appCtx) -> enterOfflineSession(token, false)
                    else -> {
                        setServerStatus(false)
                        setCheckingLogin(false)
                    }
                }
            }
            return Unit
        }

        @JvmStatic
        fun applyInvoiceStatus(model: GarrotecViewModel, message: String): Any { model.invoiceActionMessage = message; return Unit }

        @JvmStatic
        fun removeStickerLocally(model: GarrotecViewModel, stickerId: String): Any {
            model.myStickers.removeAll { it.stickerId == stickerId }
            return Unit
        }

        /** No discussions for this channel: it counts as loaded while it stays open. */
        @JvmStatic
        fun applyChannelGroupsResult(model: GarrotecViewModel, channelId: String): Any {
            if (model.currentChannel?.channelId == channelId) model.channelGroupsLoadedFor = channelId
            return Unit
        }

        @JvmStatic
        fun onCommentsRequested(model: GarrotecViewModel, postId: String): Any {
            if (model.commentsRequestedPostId != postId) {
                model.commentsRequestedPostId = postId
                model.currentPostComments = emptyList()
            }
            return Unit
        }

        /** The server did not answer: the open chat shows what this device keeps of it. */
        @JvmStatic
        fun showOfflineLocalMessages(model: GarrotecViewModel, fk: String): Any {
            val cached = model.chatMessagesCache[fk].orEmpty()
            if (model.currentChatId == fk && model.messages.isEmpty() && cached.isNotEmpty()) model.messages.addAll(cached)
            return Unit
        }

        @JvmStatic
        fun markInvoiceBusy(model: GarrotecViewModel, invoiceId: String): Any {
            model.invoiceActionBusy = invoiceId
            model.invoiceActionMessage = ""
            return Unit
        }

        @JvmStatic
        fun onInvoiceBusy(model: GarrotecViewModel, invoiceId: String): Any = markInvoiceBusy(model, invoiceId)

        @JvmStatic
        fun showPackStickerResult(model: GarrotecViewModel, e: String): Any { model.toast = "Ошибка отправки стикера: $e"; return Unit }

        @JvmStatic
        fun showPackStickerStatus(model: GarrotecViewModel, e: String): Any { model.toast = "Ошибка отправки стикера: $e"; return Unit }

        @JvmStatic
        fun showStickerSendError(model: GarrotecViewModel, e: String): Any { model.toast = "Ошибка отправки стикера: $e"; return Unit }

        @JvmStatic
        fun applyAvatarUrl(model: GarrotecViewModel, avatarUrl: String): Any {
            model.currentChannelGroup = model.currentChannelGroup?.copy(avatarId = avatarUrl)
            model.toast = if (avatarUrl.isBlank()) "Аватарка снята" else "Аватарка обновлена"
            return Unit
        }

        @JvmStatic
        fun applyStringResult(model: GarrotecViewModel, text: String): Any { model.toast = text; return Unit }

        @JvmStatic
        fun showStringNotice(model: GarrotecViewModel, text: String): Any { model.toast = text; return Unit }
    }

    /** Parameterless steps that show a message or a loading state (ViewModelToastDeferred). */
    object ToastDeferredSteps {
        @JvmStatic
        fun markNearlyComplete(model: GarrotecViewModel): Any { model.uploadProgress = 0.9f; return Unit }

        @JvmStatic
        fun showEmptyVoiceToast(model: GarrotecViewModel): Any { model.toast = "Голосовое сообщение пустое"; return Unit }

        @JvmStatic
        fun showNoE2eeKeyToast(model: GarrotecViewModel): Any {
            model.toast = "Нет E2EE-ключа собеседника: голосовое не отправлено"
            return Unit
        }

        @JvmStatic
        fun showEncryptedVoiceLoadError(model: GarrotecViewModel): Any { model.toast = "Ошибка загрузки зашифрованного голосового"; return Unit }

        @JvmStatic
        fun showVoiceNotSentToast(model: GarrotecViewModel): Any { model.toast = "Голосовое не отправлено"; return Unit }

        @JvmStatic
        fun showVoiceSendErrorToast(model: GarrotecViewModel): Any { model.toast = "Ошибка отправки голосового"; return Unit }

        @JvmStatic
        fun showBotPkMissingError(model: GarrotecViewModel): Any { model.error = "У бота нет bot_pk"; return Unit }

        @JvmStatic
        fun showWebAppBotPkMissingError(model: GarrotecViewModel): Any { model.error = "У бота нет bot_pk"; return Unit }

        @JvmStatic
        fun showInvalidWebAppUrlError(model: GarrotecViewModel): Any {
            model.error = "Адрес должен начинаться с https:// и быть без пробелов"
            return Unit
        }

        @JvmStatic
        fun showCoverLoading(model: GarrotecViewModel): Any { model.channelCoverLoading = true; return Unit }

        @JvmStatic
        fun startAvatarLoading(model: GarrotecViewModel): Any { model.channelGroupLoading = true; return Unit }

        @JvmStatic
        fun showAvatarLoadFailure(model: GarrotecViewModel): Any {
            model.channelGroupLoading = false
            model.error = "Аватарка не загрузилась"
            return Unit
        }

        @JvmStatic
        fun stopAvatarLoading(model: GarrotecViewModel): Any { model.channelGroupLoading = false; return Unit }

        @JvmStatic
        fun startProfileCoverLoading(model: GarrotecViewModel): Any { model.profileCoverLoading = true; return Unit }

        @JvmStatic
        fun startProfileVideoLoading(model: GarrotecViewModel): Any { model.profileVideoLoading = true; return Unit }

        @JvmStatic
        fun showFillFieldError(model: GarrotecViewModel): Any { model.error = "Заполните хотя бы одно поле"; return Unit }

        @JvmStatic
        fun showSubmitLoading(model: GarrotecViewModel): Any { model.miniAppLoading = true; return Unit }

        @JvmStatic
        fun clearPinnedMessage(model: GarrotecViewModel): Any { GarrotecViewModelUnpinMessageClosure.clearPinnedMessage(model); return Unit }

        @JvmStatic
        fun startChannelLoading(model: GarrotecViewModel): Any { model.channelLoading = true; return Unit }

        @JvmStatic
        fun startProfileLoading(model: GarrotecViewModel): Any { model.profileLoading = true; return Unit }

        @JvmStatic
        fun startDocumentUploadLoading(model: GarrotecViewModel): Any { model.uploadProgress = 0.1f; return Unit }

        @JvmStatic
        fun startDocumentStreamUploadLoading(model: GarrotecViewModel): Any { model.uploadProgress = 0.08f; return Unit }

        @JvmStatic
        fun clearPendingKeyError(model: GarrotecViewModel): Any {
            if (model.error?.contains("Ключ E2EE канала ещё не выдан") == true) model.error = null
            return Unit
        }

        @JvmStatic
        fun onWipeStart(model: GarrotecViewModel): Any {
            model.chatDeletionInProgress = true
            model.chatDeletionCompleted = 0
            model.chatDeletionTotal = 1
            return Unit
        }
    }

    // --- j2 ---
    /** Shows [prefix] with the failure's message ("network" when it has none), as the closures' catch blocks do. */
    fun showFailure(prefix: String, e: Exception) {
        error = prefix + (e.message ?: "network")
    }

    /** A failed video send: the toast names the cause and the upload progress is reset (GarrotecViewModelSendVideoClosure). */
    fun videoSendFailed(e: Exception) {
        toast = "Ошибка отправки видео: ${e.message ?: "неизвестная причина"}"
        uploadProgress = 0f
        uploadBytesSent = 0L
        uploadTotalBytes = 0L
        uploadStage = ""
    }

    /** Account deletion refused (challenge or delete request): the busy mark goes and the error reaches [onResult]. */
    fun failAccountDeletion(onResult: (String?, String?) -> Unit, response: JSONObject) {
        accountDeletionBusy = false
        onResult(response.optString("error").ifBlank { "unknown" }, "")
    }

    /**
     * The server's answer to adding or removing a channel photo (Add/RemoveChannelAvatarClosure2): on success the open
     * channel takes the new list [ids] and [doneText] shows, else [failPrefix] with the server's error.
     */
    fun applyChannelAvatarResult(
        ok: Boolean,
        ids: List<String>,
        response: JSONObject,
        onResult: (Boolean) -> Unit,
        doneText: String,
        failPrefix: String,
    ) {
        channelAvatarLoading = false
        if (ok) {
            currentChannelAvatars = ids
            currentChannel = currentChannel?.copy(avatarIds = currentChannelAvatars)
            toast = doneText
        } else {
            error = failPrefix + jsonError(response)
        }
        onResult(ok)
    }

    /** As [applyChannelAvatarResult], for the own profile's photos (Add/RemoveMyAvatarClosure2). */
    fun applyMyAvatarResult(
        ok: Boolean,
        ids: List<String>,
        response: JSONObject,
        onResult: (Boolean) -> Unit,
        doneText: String,
        failPrefix: String,
    ) {
        avatarLoading = false
        if (ok) {
            updateMyProfileCached { AvatarListActionRunner(ids, 0)(this) as UserProfile }
            toast = doneText
        } else {
            error = failPrefix + jsonError(response)
        }
        onResult(ok)
    }

    /** The answer to creating a discussion in a channel (GarrotecViewModelCreateChannelGroupChatClosure2). */
    fun channelGroupCreated(ok: Boolean, response: JSONObject, onResult: (Boolean) -> Unit) {
        channelGroupLoading = false
        if (ok) {
            toast = "Обсуждение создано"
        } else {
            error = "Ошибка создания обсуждения: " + jsonError(response)
        }
        onResult(ok)
    }

    /** The answer to creating a poll in a discussion (GarrotecViewModelCreateChannelGroupPoll). */
    fun channelGroupPollCreated(ok: Boolean, response: JSONObject, onResult: (Boolean) -> Unit) {
        if (!ok) error = "Голосование не создано: ${jsonError(response)}"
        onResult(ok)
    }

    /** The answer to deleting a channel (GarrotecViewModelDeleteChannelClosure2), with the server's refusals spelled out. */
    fun channelDeleted(ok: Boolean, r: JSONObject, onDone: (Boolean) -> Unit) {
        if (ok) {
            val posts = r.optInt("posts_count")
            setToast(if (posts > 0) "Канал удалён вместе с публикациями: $posts" else "Канал удалён")
            setCurrentChannel(null)
        } else {
            setError(
                when (jsonError(r)) {
                    "official_channel_protected" -> "Канал сообщества удалить нельзя"
                    "not_channel_owner" -> "Удалить канал может только его владелец"
                    "channel not found" -> "Канал не найден — возможно, он уже удалён"
                    else -> "Не удалось удалить: ${jsonError(r)}"
                },
            )
        }
        onDone(ok)
    }

    /** The answer to deleting a document (GarrotecViewModelDeleteDocumentClosure2): a shared one is only hidden. */
    fun documentDeleted(ok: Boolean, r: JSONObject, onDone: (Boolean) -> Unit) {
        if (ok && r.optBoolean("hidden")) {
            setToast("Убрано из «Документов» — в чате файл остался")
        }
        onDone(ok)
    }

    /** The answer to leaving a channel (GarrotecViewModelLeaveChannelClosure2). */
    fun channelLeft(ok: Boolean, o: JSONObject, onDone: (Boolean) -> Unit) {
        if (ok) {
            toast = "Вы вышли из канала"
            currentChannel = null
        } else {
            error = when (jsonError(o)) {
                "owner_cannot_leave" -> "Из своего канала не выходят — его удаляют"
                "channel not found" -> "Канал не найден"
                else -> "Не удалось выйти: ${jsonError(o)}"
            }
        }
        onDone(ok)
    }

    /** The answer to removing the profile cover (GarrotecViewModelRemoveMyProfileCoverClosure2). */
    fun profileCoverRemoved(ok: Boolean, response: JSONObject, onResult: (Boolean) -> Unit) {
        profileCoverLoading = false
        if (ok) {
            updateMyProfileCached { ViewModelResultHandler(0)(this) as UserProfile }
            toast = "Обложка профиля удалена"
        } else {
            error = "Не удалось удалить обложку: " + jsonError(response)
        }
        onResult(ok)
    }

    /** The answer to removing the profile video (GarrotecViewModelRemoveMyProfileVideoClosure2). */
    fun profileVideoRemoved(ok: Boolean, response: JSONObject, onResult: (Boolean) -> Unit) {
        profileVideoLoading = false
        if (ok) {
            updateMyProfileCached { ViewModelResultHandler(1)(this) as UserProfile }
            toast = "Видео профиля удалено"
        } else {
            error = "Не удалось удалить видео профиля: ${jsonError(response)}"
        }
        onResult(ok)
    }

    /**
     * The answer to a channel colour change (GarrotecViewModelSetChannelColorClosure4): a refusal puts back the open
     * channel [before] and the list [beforeChannels] from before the optimistic change.
     */
    fun channelColorChanged(
        ok: Boolean,
        before: Channel?,
        beforeChannels: List<Channel>,
        json: JSONObject,
        onResult: (Boolean) -> Unit,
    ) {
        if (ok) {
            setToast("Цвет канала обновлён")
        } else {
            currentChannel = before
            setChannels(beforeChannels)
            setError("Не удалось сменить цвет: " + jsonError(json))
        }
        onResult(ok)
    }

    /** The answer to setting a channel background (GarrotecViewModelSetChannelCoverClosure2); a blank [coverUrl] removes it. */
    fun channelCoverSaved(ok: Boolean, coverUrl: String, channelId: String, json: JSONObject, onResult: (Boolean) -> Unit) {
        setChannelCoverLoading(false)
        if (ok) {
            channelCovers = if (coverUrl.isBlank()) channelCovers - channelId else channelCovers + (channelId to coverUrl)
            setToast(if (coverUrl.isBlank()) "Фон канала убран" else "Фон канала обновлён")
        } else {
            setError("Не удалось сохранить фон: " + jsonError(json))
        }
        onResult(ok)
    }

    /** The answer to publishing a channel post (GarrotecViewModelPublishPost(WithMedia)Closure2): the posts reload on success. */
    fun channelPostPublished(ok: Boolean, channel: Channel, resp: JSONObject, onResult: (Boolean) -> Unit) {
        setChannelLoading(false)
        if (ok) {
            setToast("Пост опубликован")
            loadChannelPosts(channel.channelId)
        } else {
            setError("Ошибка публикации: ${jsonError(resp)}")
        }
        onResult(ok)
    }

    /** The open discussion takes the closed flag just saved (ChannelGroupClosed.kt, after the list reload). */
    fun applyChannelGroupClosed(closed: Boolean) {
        currentChannelGroup = currentChannelGroup?.copy(closed = closed)
    }

    /** A discussion's messages failed to load (GarrotecViewModelLoadChannelGroupMessagesClosure): the open one counts as loaded. */
    fun channelGroupMessagesLoadFailed(groupId: String, e: Exception) {
        channelGroupLoading = false
        if (currentChannelGroup?.groupId == groupId) {
            channelGroupMessagesLoadedFor = groupId
        }
        error = "Ошибка обсуждения: ${e.message ?: "network"}"
    }

    /** A channel's discussions failed to load (GarrotecViewModelLoadChannelGroupsClosure). */
    fun channelGroupsLoadFailed(channelId: String, e: Exception) {
        if (currentChannel?.channelId == channelId) {
            channelGroupsLoadedFor = channelId
        }
        error = "Ошибка обсуждений: ${e.message ?: "network"}"
    }

    /** A channel's posts failed to load (GarrotecViewModelLoadChannelPostsClosure); only the open channel shows it. */
    fun channelPostsLoadFailed(channelId: String, e: Exception) {
        if (currentChannel?.channelId == channelId) {
            channelPostsLoadedFor = channelId
            channelLoading = false
            error = "Ошибка ленты канала: ${e.message ?: "network"}"
        }
    }

    /** Bot deletion starts (GarrotecViewModelDeleteBotsClosure): progress counts over [targets] from zero. */
    fun beginBotDeletion(targets: List<GarrotecBot>) {
        botDeletionInProgress = true
        botDeletionCompleted = 0
        botDeletionTotal = targets.size
        error = null
    }

    /** A created bot (GarrotecViewModelCreateBotClosure) joins my bots and, when it has a token, becomes the selected one. */
    fun applyCreatedBot(bot: GarrotecBot) {
        botsLoading = false
        if (bot.token.isNotBlank()) {
            selectedBotToken = bot.token
        }
        upsertBot(bot)
        toast = "Бот создан"
    }

    /** A public bot was joined (GarrotecViewModelJoinPublicBotClosure); [started] tells whether /start went through. */
    fun markPublicBotJoined(bot: GarrotecBot, started: Boolean) {
        val i = publicBots.indexOfFirst { it.id == bot.id }
        if (i >= 0) publicBots[i] = publicBots[i].copy(joined = true)
        toast = if (started) "Бот добавлен и запущен" else "Бот добавлен. Откройте чат, чтобы запустить меню"
    }

    /** A bot's visibility was saved (GarrotecViewModelSetBotPublicClosure): [updated] replaces its entry. */
    fun applyBotVisibility(updated: GarrotecBot, isPublic: Boolean) {
        upsertBot(updated)
        setToast(if (isPublic) "Бот стал публичным" else "Бот скрыт из поиска")
    }

    /** Bots found for [pk]'s Mini App lookup (GarrotecViewModel.ensureBotWebApp); a bot without one gets an empty entry. */
    fun applyBotWebApps(bots: List<GarrotecBot>, pk: String) {
        rememberBotWebApps(bots)
        if (!botWebAppIndex.containsKey(pk)) {
            botWebAppIndex[pk] = ""
        }
    }

    /** A channel's loaded photo ids (GarrotecViewModelLoadChannelAvatarsClosure); an empty result keeps the stored ones. */
    fun applyChannelAvatarIds(ids: List<String>, channelId: String) {
        if (ids.isNotEmpty() && currentChannel?.channelId == channelId) currentChannelAvatars = ids
        currentChannel = currentChannel?.let { if (it.channelId == channelId) it.copy(avatarIds = ids.ifEmpty { currentChannelAvatars }) else it }
        channels = channels.map { c -> if (c.channelId == channelId) c.copy(avatarIds = ids.ifEmpty { c.avatarIds }) else c }
    }

    /** A peer's loaded photo ids (GarrotecViewModelLoadPeerAvatarsClosure): the open chat and the friend's entry take them. */
    fun applyPeerAvatarIds(ids: List<String>, pk: String) {
        if (currentChatId == pk && ids.isNotEmpty()) currentPeerAvatarIds = ids
        val index = friends.indexOfFirst { it.publicKey == pk }
        if (index >= 0) friends[index] = friends[index].copy(avatarId = ids.firstOrNull().orEmpty())
    }

    /** Hands a download's progress to [onProgress] on the main thread (GarrotecViewModelLoadMediaClosure2). */
    fun postDownloadProgress(onProgress: (Long, Long) -> Unit, bytes: Long, total: Long): Job =
        viewModelScope.launch(Dispatchers.Main.immediate) { onProgress(bytes, total) }

    /**
     * One progress tick of an encrypted photo upload (GarrotecViewModelSendPhotoClosure): a non-positive [total] falls back
     * to the size of [blob], and the share sent is clamped to 0..1.
     */
    fun postPhotoUploadProgress(blob: ByteArray, sent: Long, total: Long): Job {
        val safeTotal = if (total > 0L) total else blob.size.toLong()
        val progress = (sent.toDouble() / safeTotal.toDouble()).coerceIn(0.0, 1.0).toFloat()
        return viewModelScope.launch(
            Dispatchers.Main,
            block = GarrotecViewModelSendPhotoImageIdClosure1x1x1(this, sent, safeTotal, progress),
        )
    }

    // --- j3 ---
    /** Ends a channel post with media that failed at one step: loading off, progress reset, [text] shown. */
    private fun failPublishPostWithMedia(text: String, onResult: (Boolean) -> Unit) {
        channelLoading = false
        channelUploadProgress = 0f
        error = text
        onResult(false)
    }
    fun failFileUpload(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Ошибка загрузки файла", onResult)
    fun failTextEncrypt(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Не удалось зашифровать текст публикации", onResult)
    fun failPostEncrypt(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Не удалось зашифровать оформление публикации", onResult)
    fun failCoverCompress(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Ошибка сжатия обложки", onResult)
    fun failPhotoEncrypt(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Не удалось зашифровать фото", onResult)
    fun failCoverEncrypt(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Не удалось зашифровать обложку", onResult)
    fun failCoverUpload(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Ошибка загрузки обложки", onResult)
    fun failPhotoCompress(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Ошибка сжатия фото", onResult)
    fun failPhotoUpload(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Ошибка загрузки фото", onResult)
    fun failVideoTooLarge(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Видео слишком большое для поста (макс 120 МБ)", onResult)
    fun failVideoEncrypt(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Не удалось зашифровать видео", onResult)
    fun failVideoUploadState(onResult: (Boolean) -> Unit) = failPublishPostWithMedia("Ошибка загрузки видео", onResult)

    /** A poll without a question or two options is not created. */
    fun onPollFailed(onResult: (Boolean) -> Unit) {
        error = "Для голосования нужен вопрос и хотя бы два варианта"
        onResult(false)
    }

    /** A folder name too long, or no Drive key: the folder is not created. */
    fun reportFolderError(onDone: (Boolean) -> Unit) {
        toast = "Имя папки слишком длинное или ключ «Документов» не готов"
        onDone(false)
    }

    /** The Drive key could not be fetched, so no shared document was encrypted. */
    fun onSharedEncryptFailed(onDone: (Int) -> Unit) {
        toast = "Не удалось получить ключ «Документов»"
        onDone(0)
    }

    /** joinRoomByCode with a blank code. */
    fun onBlankRoomCode(onResult: (ChannelGroupChat?) -> Unit) {
        error = "Введите код обсуждения"
        onResult(null)
    }

    /** The server refused the room code [o]. */
    fun onJoinRoomError(o: JSONObject, onResult: (ChannelGroupChat?) -> Unit) {
        error = "Не удалось войти: ${jsonError(o)}"
        onResult(null)
    }

    /** publishPost could not encrypt the post text. */
    fun onEncryptFailed(onResult: (Boolean) -> Unit) {
        setChannelLoading(false)
        setError("Не удалось зашифровать публикацию")
        onResult(false)
    }

    /** sendDocumentToChat: the document could not be prepared for E2EE. */
    fun onPrepareFailed(onDone: (Boolean) -> Unit) {
        uploadProgress = 0f
        toast = "Не удалось подготовить документ для E2EE"
        onDone(false)
    }

    /** sendDocumentToChat: the stored document could not be decrypted before sending. */
    fun onDecryptFailed(onDone: (Boolean) -> Unit) {
        uploadProgress = 0f
        toast = "Не удалось расшифровать документ перед отправкой"
        onDone(false)
    }

    /** sendDocumentToChat (and its encrypted variant) failed with an exception. */
    fun onSendFailed(onDone: (Boolean) -> Unit) {
        uploadProgress = 0f
        toast = "Ошибка отправки документа"
        onDone(false)
    }

    /** sendEncryptedDocumentToChat: no E2EE key of the peer, so nothing is sent. */
    fun onPeerKeyMissing(onDone: (Boolean) -> Unit) {
        uploadProgress = 0f
        uploadStage = ""
        toast = "Нет E2EE-ключа собеседника: документ не отправлен"
        onDone(false)
    }

    /** sendEncryptedDocumentToChat: encrypting or sending the document threw. */
    fun onDocumentEncryptFailed(onDone: (Boolean) -> Unit) {
        uploadProgress = 0f
        toast = "Ошибка отправки документа"
        onDone(false)
    }

    // sendVideoMessage: each end of one video message, as GarrotecViewModelSendVideoMessageClosure2 reports it.
    fun failTooLarge(onDone: (Boolean) -> Unit) {
        setToast("Видеосообщение пустое или слишком большое")
        setUploadProgress(0f)
        onDone(false)
    }
    fun finishSuccess(onDone: (Boolean) -> Unit) {
        setUploadProgress(0f)
        onDone(true)
    }
    fun failSend(onDone: (Boolean) -> Unit) {
        setUploadProgress(0f)
        setToast("Ошибка отправки видеосообщения")
        onDone(false)
    }
    fun failNoKey(onDone: (Boolean) -> Unit) {
        setToast("Нет E2EE-ключа собеседника: видеосообщение не отправлено")
        setUploadProgress(0f)
        onDone(false)
    }
    fun failLoad(onDone: (Boolean) -> Unit) {
        setToast("Ошибка загрузки видеосообщения")
        setUploadProgress(0f)
        onDone(false)
    }
    fun failSentNotDelivered(onDone: (Boolean) -> Unit) {
        setToast("Видеосообщение загружено, но не отправлено")
        setUploadProgress(0f)
        onDone(false)
    }

    /** setChannelAdmin: the future admin's E2EE key is not confirmed yet. */
    fun onE2eeKeyMissing(onResult: (Boolean) -> Unit) {
        setError("Сначала подтвердите E2EE-ключ будущего администратора")
        onResult(false)
    }

    // sendComment: the ends of one comment, as GarrotecViewModelSendCommentClosure2 reports them.
    fun onEncryptionFailed(onResult: (Boolean) -> Unit) {
        error = "Не удалось зашифровать комментарий"
        onResult(false)
    }
    fun reportJsonError(response: JSONObject, onResult: (Boolean) -> Unit) {
        error = "Ошибка комментария: " + jsonError(response)
        onResult(false)
    }

    // The main-thread part of each request below, given the server's reply [json] (JsonActionRunner).
    fun addChannelGroupBotResponse(json: JSONObject) {
        if (jsonOk(json)) toast = "Бот впущен в комнату" else error = groupBotProblem(jsonError(json))
    }
    fun applyMiniAppRefundResponse(json: JSONObject) {
        if (jsonOk(json)) setToast("Деньги возвращены") else setError(invoiceProblem(jsonError(json)))
    }
    fun askMiniAppRefundResponse(json: JSONObject) {
        if (jsonOk(json)) setToast("Просьба о возврате отправлена") else setError(invoiceProblem(jsonError(json)))
    }
    fun cancelMiniAppInvoiceResponse(json: JSONObject) {
        if (jsonOk(json)) setToast("Счёт отменён") else setError(invoiceProblem(jsonError(json)))
    }
    /** A checked invoice: paid, or why it is not. */
    fun checkMiniAppInvoiceResponse(json: JSONObject) {
        setInvoiceActionMessage(
            if (json.optString("status") == "paid") "Оплата подтверждена"
            else if (jsonOk(json)) invoiceProblem(json.optString("reason").ifBlank { json.optString("status") })
            else invoiceProblem(jsonError(json))
        )
        setToast(invoiceActionMessage)
    }
    /** A view-once media the server did not remove. */
    fun consumeViewOnceResponse(json: JSONObject) {
        toast = json.optString("error", "Не удалось удалить просмотренное медиа")
    }
    fun createBotResponse(json: JSONObject) {
        botsLoading = false
        setError("Ошибка создания бота: " + jsonError(json))
    }
    fun createMiniAppInvoiceResponse(json: JSONObject) {
        miniAppLoading = false
        error = when (jsonError(json)) {
            "stage_cannot_invoice" -> "Черновик не может выставлять счета"
            "own_app" -> "Себе счёт не выставить"
            "amount_above_stage_limit" -> "Сумма выше предела для этой ступени приложения"
            else -> "Счёт не выставлен: ${jsonError(json)}"
        }
    }
    fun deletePostResponse(json: JSONObject) {
        setError(
            when (jsonError(json)) {
                "only author or channel owner can delete post" -> "Удалить может автор поста или владелец канала"
                "post not found" -> "Публикация уже удалена"
                else -> "Не удалось удалить: ${jsonError(json)}"
            },
        )
    }
    fun disableMiniAppResponse(json: JSONObject) {
        if (jsonOk(json)) setToast("Приложение снято") else setError("Не удалось снять: ${jsonError(json)}")
    }
    fun grantBotAccessResponse(json: JSONObject) {
        if (jsonOk(json)) setToast("Доступ к боту выдан") else setError("Ошибка выдачи доступа: " + jsonError(json))
    }
    fun joinPublicBotResponse(json: JSONObject) {
        setError("Ошибка подключения к боту: " + jsonError(json))
    }
    fun loadBotUpdatesResponse(json: JSONObject) {
        botUpdatesLoading = false
        report("Ошибка getUpdates: ", jsonError(json))
    }
    fun loadBotsResponse(json: JSONObject) {
        botsLoading = false
        report("Ошибка загрузки ботов: ", jsonError(json))
    }
    fun loadChannelGroupsResponse(json: JSONObject) {
        report("Ошибка обсуждений: ", jsonError(json))
    }
    fun loadChannelsResponse(json: JSONObject) {
        channelLoading = false
        error = "Ошибка загрузки каналов: ${jsonError(json)}"
    }
    fun loadCheckersGameResponse(json: JSONObject) {
        checkersLoading = false
        if (json.optBoolean("success")) {
            checkersGame = json.optJSONObject("game")?.let { app.util.parseCheckersGame(it) }
        } else {
            checkersError = checkersErrorText(json)
        }
    }
    fun loadChessGameResponse(json: JSONObject) {
        chessLoading = false
        if (json.optBoolean("success")) {
            chessGame = json.optJSONObject("game")?.let { app.util.parseChessGame(it) }
        } else {
            chessError = chessErrorText(json)
        }
    }
    fun loadMiniAppInvoicesResponse(json: JSONObject) {
        setMiniAppInvoicesLoading(false)
        setError("Счета не загрузились: " + jsonError(json))
    }
    fun loadPaymentAccountResponse(json: JSONObject) {
        setPaymentAccount(PaymentAccount(
            connected = jsonOk(json) && json.optBoolean("connected"),
            shopId = json.optString("shop_id"),
            testMode = json.optBoolean("test_mode"),
        ))
    }
    fun notifyBotOwnerKeyVerifiedResponse(json: JSONObject) {
        toast = if (jsonOk(json)) "Ключ владельца подтверждён. Создатель получил уведомление"
        else "Ключ владельца подтверждён на этом устройстве"
    }
    fun openMiniAppResponse(json: JSONObject) {
        isMiniAppLoading = false
        error = when (jsonError(json)) {
            "app not found" -> "Приложение не найдено или закрыто автором"
            "app_disabled" -> "Приложение снято"
            else -> "Не удалось открыть: ${jsonError(json)}"
        }
    }
    fun pinMessageResponse(json: JSONObject) {
        setToast("Ошибка закрепления: ${json.optString("error", "pin_failed")}")
    }
    fun reactToCommentResponse(json: JSONObject) {
        toast = "Ошибка реакции: " + jsonError(json)
    }
    fun removeChannelGroupBotResponse(json: JSONObject) {
        if (jsonOk(json)) toast = "Бот убран из комнаты" else error = groupBotProblem(jsonError(json))
    }
    /** Reports the mini app [appId] for [reason] (ReportMiniAppTask); the outcome shows as a toast or an error. */
    fun reportMiniApp(appId: String, reason: String) { io { ReportMiniAppTask(this, appId, reason).run() } }
    fun reportMiniAppResponse(json: JSONObject) {
        if (jsonOk(json)) {
            setToast(if (json.optBoolean("disabled")) "Жалоба принята, приложение снято" else "Жалоба принята")
        } else {
            setError("Жалоба не отправлена: " + jsonError(json))
        }
    }
    fun searchPublicBotsResponse(json: JSONObject) {
        publicBotsLoading = false
        report("Ошибка поиска ботов: ", jsonError(json))
    }
    fun sendBotMessageResponse(json: JSONObject) {
        error = "Ошибка sendMessage: " + jsonError(json)
    }
    fun sendBotWebAppDataResponse(json: JSONObject) {
        if (jsonOk(json)) toast = "Данные отправлены боту" else error = "Не удалось отправить данные боту"
    }
    fun sendChannelGroupMediaResponse(json: JSONObject) {
        error = "Не отправлено: " + jsonError(json)
    }

    // A request the server refused: its error shown (JsonViewModelDeferred).
    fun showBotAccessError(json: JSONObject) { setError("Ошибка доступа бота: " + jsonError(json)) }
    fun showWebAppSaveError(json: JSONObject) { setError("Не удалось сохранить мини-приложение: " + jsonError(json)) }
    fun showChannelGroupClosedError(json: JSONObject) {
        setError("Ошибка настройки обсуждения: " + jsonError(json))
    }
    fun showAvatarSaveJsonError(json: JSONObject) { setError("Аватарка не сохранилась: " + jsonError(json)) }
    fun showStageJsonError(json: JSONObject) { setError("Не удалось: " + jsonError(json)) }
    fun showFormSubmitError(json: JSONObject) {
        error = when (jsonError(json)) {
            "too_many_submissions" -> "Слишком много заявок подряд — попробуйте позже"
            "empty_submission" -> "Заполните хотя бы одно поле"
            else -> "Заявка не отправлена: ${jsonError(json)}"
        }
    }
    fun showVoteError(json: JSONObject) { setError("Голос не учтён: " + jsonError(json)) }

    // Lists loaded off the main thread, put on screen (ListUpdateTask).
    /** The loaded bots replace the list; a bot that comes without its token keeps the one already known. */
    fun applyLoadedBots(loaded: List<GarrotecBot>) {
        val current = bots.toList()
        val merged = loaded.map { bot ->
            if (bot.token.isBlank()) {
                val existing = current.firstOrNull {
                    (bot.id.isNotBlank() && it.id == bot.id) ||
                        (bot.username.isNotBlank() && it.username == bot.username)
                }
                if (existing?.token?.isNotBlank() == true) bot.copy(token = existing.token) else bot
            } else bot
        }
        bots.clear()
        bots.addAll(merged)
        rememberBotWebApps(merged)
        botsLoading = false
    }
    fun showSubmissions(list: List<MiniAppSubmission>) {
        setMiniAppLoading(false)
        setMiniAppSubmissions(list)
    }
    fun replaceMyStickers(list: List<StickerItem>) {
        myStickers.clear()
        myStickers.addAll(list)
    }
    /** Each request is stored by its key; one newly approved refreshes that subject's trust mark. */
    fun applyTrustRequests(list: List<TrustRequest>) {
        list.forEach { request ->
            val key = TrustUtils.makeKey(request.kind, request.subjectId)
            val old = trustRequests[key]
            trustRequests[key] = request
            if (request.status == "approved" && old?.status != "approved") refreshTrust(request.kind, request.subjectId)
        }
    }
    fun applyLoadedStories(result: List<Story>) {
        stories.clear()
        stories.addAll(result)
        storiesLoading = false
        loadedStoryIds = result.map { it.id }.toSet()
    }
    /** Found bots replace the public list's entries of the same id; new ones are appended. */
    fun mergePublicBots(rows: List<GarrotecBot>) {
        rows.forEach { row ->
            val index = publicBots.indexOfFirst { it.id == row.id }
            if (index >= 0) publicBots[index] = row else publicBots += row
        }
    }
    fun applyPublicBots(found: List<GarrotecBot>) {
        publicBots.clear()
        publicBots.addAll(found)
        rememberBotWebApps(found)
        publicBotsLoading = false
    }

    // The state a loading job sets before it starts or after it ends without data (LoadAllTask).
    fun showMissingCopyToast() { toast = "Сохранённой копии трека нет" }
    fun showTrackTooLargeToast() { toast = "Трек больше 12 МБ — отправить его в чат нельзя" }
    fun startBotUpdatesLoading() { botUpdatesLoading = true; error = null }
    fun startBotsLoading() { botsLoading = true; error = null }
    fun startGroupBotsLoading() { channelGroupBotsLoading = true }
    fun startGroupMessagesLoading() { channelGroupLoading = true }
    fun startMembersLoad() { channelMembersLoading = true }
    fun startPostsLoading() { channelLoading = true }
    fun startChannelsLoading() { channelLoading = true }
    fun onDocumentsException() { docsLoading = false }
    fun onDocumentsUnsuccessful() { docsLoading = false }
    /** Without a server answer the friends cached on the device are shown, unless a list is already there. */
    fun restoreFriendsIfEmpty() { if (friends.isEmpty()) restoreCachedFriends() }
    fun markOfflineAndRestore() {
        serverStatus = false
        if (friends.isEmpty()) restoreCachedFriends()
    }
    fun resetInvoicePayers() {
        invoicePayers = emptyList()
        invoiceLimitMinor = 5_000_000L
    }
    fun clearInvoicePayers() { invoicePayers = emptyList() }
    fun startInvoicesLoading() { setMiniAppInvoicesLoading(true) }
    fun startSubmissionsLoading() { setMiniAppLoading(true) }
    fun startProfileLoading() { setProfileLoading(true) }
    fun stopProfileLoading() { setProfileLoading(false) }
    fun clearPaymentAccount() { setPaymentAccount(PaymentAccount(false)) }
    fun clearPinnedMessage() { pinnedMessage = null }
    fun startStoriesLoading() { storiesLoading = true }

    // Loaded lists with the reply they came in (ListJsonTask, JsonItemsTask).
    /** The room's bots replace the list even on a refused reply (then empty), whose error is shown. */
    fun applyChannelGroupBots(list: List<ChannelGroupBot>, response: JSONObject) {
        channelGroupBots = list
        channelGroupBotsLoading = false
        if (!jsonOk(response)) report("Не удалось получить ботов комнаты: ", jsonError(response))
    }
    fun applyInvoicePayers(payers: List<InvoicePayerHint>, response: JSONObject) {
        invoicePayers = payers
        invoiceLimitMinor = response.optLong("limit_minor", 5_000_000L)
    }
    /** Posts of [channelId], shown only while that channel is still open. */
    fun applyPostsResult(channelId: String, posts: List<ChannelPost>, response: JSONObject) {
        if (currentChannel?.channelId == channelId) {
            currentChannelPosts = posts
            channelPostsLoadedFor = channelId
            channelLoading = false
            if (!jsonOk(response)) error = "Ошибка ленты канала: ${jsonError(response)}"
        }
    }
    /** Comments of [postId], shown only while that post's comments are still the ones asked for. */
    fun onCommentsLoaded(postId: String, comments: List<ChannelComment>, response: JSONObject) {
        if (commentsRequestedPostId != postId) return
        currentPostComments = comments
        if (!jsonOk(response)) error = "Ошибка комментариев: ${jsonError(response)}"
    }

    // Steps of deleting, downloading, stories, registering and trust requests (MultiActionTask).
    /** Deleting [msgs] of chat [peerPk] starts: progress shown, the local-only ones removed at once. */
    fun startDeletion(msgs: List<Message>, peerPk: String, localIds: Set<String>) {
        setChatDeletionInProgress(true)
        setChatDeletionCompleted(0)
        setChatDeletionTotal(msgs.size)
        setError(null)
        removeMessagesLocally(peerPk, localIds)
        setChatDeletionCompleted(localIds.size)
    }
    /** A channel post's file saved to Downloads at [uri] (null: not saved). */
    fun onFileSaved(uri: Uri?, file: app.channelpost.ChannelPostFile, onDone: (Uri?, String) -> Unit) {
        setToast(uri?.let { "Сохранено: ${file.name}" } ?: "Не удалось сохранить файл")
        onDone(uri, file.mime)
    }
    /** The Drive listing put on screen: [filtered] of the folder shown, [all] for the count of plain shared ones. */
    fun onDocumentsLoaded(filtered: List<GarrotecDocument>, folders: List<String>, all: List<GarrotecDocument>) {
        documents.clear(); documents.addAll(filtered)
        docFolders.clear(); docFolders.addAll(folders)
        docsPlainShared = all.count {
            it.isMine && !it.encrypted && !it.filename.endsWith("document.enc") && !it.filename.endsWith("file.enc") &&
                it.sharedWith.isNotEmpty()
        }
        docsLoading = false
    }
    /** Receipts of [story] handed over; its view count only ever grows to their number. */
    fun deliverReceipts(onResult: (List<Pair<String, app.sorting.SeenState>>) -> Unit, parsed: List<Pair<String, app.sorting.SeenState>>, story: Story) {
        onResult(parsed)
        val idx = stories.indexOfFirst { it.id == story.id }
        if (idx >= 0 && parsed.size > stories[idx].viewCount) {
            stories[idx] = stories[idx].copy(viewCount = parsed.size)
        }
    }
    /** A story reaction the server refused ([response] null: no connection): the previous reaction is back. */
    fun onReactionSent(previous: String?, story: Story, response: JSONObject?) {
        if (previous == null) myStoryReactions.remove(story.id) else myStoryReactions[story.id] = previous
        toast = "Реакция не отправлена: " + (response?.let { jsonError(it) } ?: "нет связи")
    }
    /** The server's answer to registering [pk] as [name]: on success the account is signed in and its services start. */
    fun onRegisterResponse(resp: JSONObject, pk: String, name: String) {
        loading = false
        if (resp.optBoolean("success")) {
            tokens.setPublicKey(pk); tokens.setUsername(name)
            publicKey = pk; username = name; exportPK = pk
            saveCreds(); loggedIn = true; showKeysDialog = true
            connectWs()
            startChannelNotifications()
            startImapIfNeeded(); startMeshIfNeeded()
            ensureE2eeIdentity()
        } else error = resp.optString("error", "Ошибка регистрации")
    }
    /** A withdrawn trust request ([res] null: no connection) is stored as withdrawn. */
    fun onWithdrawResult(res: JSONObject?, request: TrustRequest, onResult: (Boolean, String) -> Unit) {
        if (res != null && jsonOk(res)) {
            trustRequests[TrustUtils.makeKey(request.kind, request.subjectId)] = TrustRequest(
                id = request.id, kind = request.kind, subjectId = request.subjectId,
                level = request.level, status = "withdrawn", reason = request.reason,
                markNumber = request.markNumber, createdAt = request.createdAt
            )
            onResult(true, "")
        } else {
            onResult(false, res?.let { jsonError(it) } ?: "Нет связи с сервером")
        }
    }

    // Ends of channel creation, invoices, payment accounts and chat wiping (InvoiceChannelDeferred, InvoiceTask, PaymentAccountDeferred).
    fun finishChannelCreation(success: Boolean, message: String, created: Boolean, onResult: (Boolean, String) -> Unit) {
        channelLoading = false
        if (success) {
            toast = "Канал создан и защищён E2EE"
            loadChannels()
        } else {
            report("Ошибка создания канала: ", message)
            if (created) loadChannels()
        }
        onResult(success, message)
    }
    /** An invoice made and its payment asked for: the checkout page opens when [checkoutUrl] is https. */
    fun handleInvoiceResponse(checkoutUrl: String, payResp: JSONObject) {
        miniAppLoading = false
        if (jsonOk(payResp) && checkoutUrl.startsWith("https://")) {
            miniAppCheckoutUrl = checkoutUrl
            toast = "Открываем страницу оплаты"
        } else {
            toast = payResp.optString("reason").ifBlank { "Счёт выставлен" }
        }
    }
    /** Paying an invoice: the checkout page opens when [url] is https, else why not is shown. */
    fun handlePaymentResult(url: String, obj: JSONObject) {
        if (jsonOk(obj) && url.startsWith("https://")) {
            setMiniAppCheckoutUrl(url)
            setToast("Открываем страницу оплаты")
        } else {
            setInvoiceActionMessage(
                if (obj.optString("status") == "paid") "Оплата подтверждена"
                else if (jsonOk(obj)) invoiceProblem(obj.optString("reason").ifBlank { "payment_account_unavailable" })
                else invoiceProblem(jsonError(obj))
            )
            setToast(invoiceActionMessage)
        }
    }
    fun onWipeResult(peerPk: String, result: JSONObject) {
        chatDeletionCompleted = 1
        chatDeletionInProgress = false
        if (jsonOk(result)) {
            clearPeerHistory(peerPk)
            setToast("Переписка удалена")
        } else {
            error = "Не удалось удалить переписку: " + jsonError(result)
        }
    }
    fun onPaymentResponse(ok: Boolean, onDone: (Boolean, String) -> Unit, r: JSONObject) {
        paymentAccountBusy = false
        if (ok) {
            paymentAccount = PaymentAccount(true, r.optString("shop_id"), r.optBoolean("test_mode"))
            toast = "Приём оплаты подключён"
        }
        onDone(ok, if (ok) "" else paymentAccountProblem(jsonError(r)))
    }
    fun handleDisconnectResponse(ok: Boolean, onDone: (Boolean, String) -> Unit, r: JSONObject) {
        setPaymentAccountBusy(false)
        if (ok) {
            setPaymentAccount(PaymentAccount(false))
            setToast("Приём оплаты отключён")
        }
        onDone(ok, if (ok) "" else paymentAccountProblem(jsonError(r)))
    }

    // Stages of sending a photo (PhotoSendDeferred): preparing [bytes], encrypting them, uploading them.
    fun onPhotoPrepared(bytes: ByteArray) {
        uploadProgress = 0.03f
        uploadBytesSent = 0L
        uploadTotalBytes = bytes.size.toLong()
        uploadStage = "Подготовка фото"
    }
    fun onPhotoReady(compressed: ByteArray) {
        uploadProgress = 0.22f
        uploadBytesSent = 0L
        uploadTotalBytes = compressed.size.toLong()
        uploadStage = "Шифрование фото"
    }
    fun onPhotoProcessed(encryptedBlob: ByteArray) {
        uploadProgress = 0.38f
        uploadBytesSent = 0L
        uploadTotalBytes = encryptedBlob.size.toLong()
        uploadStage = "Загрузка зашифрованного фото"
    }

    /** The server pinned [localPinned] (when known here it shows at once). */
    fun onPinned(localPinned: Message?) {
        localPinned?.let { setPinnedMessage(it) }
        setToast("Сообщение закреплено")
    }

    // Ends of setting the profile cover and video, and of replying to a story (ProfileStoryTask).
    fun onProfileCoverResult(ok: Boolean, response: JSONObject, onResult: (Boolean) -> Unit, coverId: String) {
        setProfileCoverLoading(false)
        if (ok) {
            updateMyProfileCached { it.copy(coverId = coverId) }
            setToast("\u041e\u0431\u043b\u043e\u0436\u043a\u0430 \u043f\u0440\u043e\u0444\u0438\u043b\u044f \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u0430")
        } else {
            setError(
                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u043e\u0431\u043b\u043e\u0436\u043a\u0443: " +
                jsonError(response),
            )
        }
        onResult(ok)
    }
    fun onProfileVideoResult(ok: Boolean, response: JSONObject, onResult: (Boolean) -> Unit, videoId: String) {
        setProfileVideoLoading(false)
        if (ok) {
            updateMyProfileCached { it.copy(videoId = videoId) }
            setToast("\u0412\u0438\u0434\u0435\u043e \u043f\u0440\u043e\u0444\u0438\u043b\u044f \u043e\u0431\u043d\u043e\u0432\u043b\u0435\u043d\u043e")
        } else {
            report(
                "\u041d\u0435 \u0443\u0434\u0430\u043b\u043e\u0441\u044c \u0441\u043e\u0445\u0440\u0430\u043d\u0438\u0442\u044c \u0432\u0438\u0434\u0435\u043e \u043f\u0440\u043e\u0444\u0438\u043b\u044f: ",
                jsonError(response),
            )
        }
        onResult(ok)
    }
    fun onReplySent(ok: Boolean, story: Story, resp: JSONObject?, onDone: (Boolean) -> Unit) {
        toast = if (ok) "Ответ отправлен ${story.authorName.ifBlank { "автору" }}"
        else "Ответ не отправлен: ${resp?.let { jsonError(it) } ?: "нет связи"}"
        onDone(ok)
    }

    /**
     * The answer [answerSdp] to the accepted call [incoming]: signed with the call key when there is one,
     * checked in, then sent to the caller (MultiArgStep).
     */
    fun completeAcceptCall(derivedAesKey: ByteArray?, incoming: IncomingCallData, answerSdp: String) {
        val signedAnswer = if (derivedAesKey != null) {
            runCatching { call.sas.SasAuth.signSdp(derivedAesKey, "answer", incoming.callId, answerSdp) }
                .getOrDefault(answerSdp)
        } else {
            answerSdp
        }
        call.CallVerification.verifyAnswer(
            incoming.callId,
            answerSdp,
            if (signedAnswer !== answerSdp) call.sas.Verdict.VERIFIED else call.sas.Verdict.NO_KEY,
            derivedAesKey,
        )
        io(GarrotecViewModelAcceptCallClosure1x3x1(this, incoming, signedAnswer))
    }

    /** The owner's server took the channel request [obj], or refused it. */
    fun handleSubmitResponse(obj: JSONObject, onResult: (Boolean) -> Unit) {
        val ok = jsonOk(obj)
        if (ok) toast = "Заявка отправлена владельцу канала" else error = "Ошибка отправки заявки: " + jsonError(obj)
        onResult(ok)
    }

    // --- vmleft ---
    /**
     * Sends a document read from [openInput] ([sizeBytes] long) into the open chat, end to end encrypted: over Mesh
     * (GarrotecViewModelSendEncryptedDocumentToChatClosure3) when messages go by Mesh, else by the server
     * (GarrotecViewModelSendEncryptedDocumentToChatClosure5) with its progress in the chat's transfer list.
     * The same document is not sent twice at once; [onDone] gets whether it went.
     */
    fun sendEncryptedDocumentToChat(
        openInput: () -> java.io.InputStream?,
        sizeBytes: Long,
        filename: String,
        mimeType: String,
        caption: String = "",
        onDone: (Boolean) -> Unit = {},
    ) {
        val fk = currentChatId ?: return onDone(false)
        val sendKey = "$fk:$filename:$sizeBytes"
        if (!documentSendInFlight.add(sendKey)) return
        if (messageChannel == "mesh") {
            io(GarrotecViewModelSendEncryptedDocumentToChatClosure3(this, openInput, fk, filename, mimeType, caption, sendKey, onDone))
        } else {
            // Keys "chat:<fk>:..." are the ones the chat's upload bar (ChatUploadBar) shows.
            val transferKey = "chat:$fk:" + java.util.UUID.randomUUID().toString()
            app.io.CatalogLoader.register(transferKey, filename, mimeType, true, app.io.TransferStatus.ENCRYPT, sizeBytes)
            io(GarrotecViewModelSendEncryptedDocumentToChatClosure5(this, fk, openInput, sizeBytes, filename, mimeType, caption, transferKey, sendKey, onDone))
        }
    }

    /**
     * A channel post's upload bar after its photo step (GarrotecViewModelPublishPostWithMediaClosure2): 0.65 once the
     * photo's URL in [photoUrl] is set, else 0.35.
     */
    fun showPostPhotoStepDone(photoUrl: kotlin.jvm.internal.Ref.ObjectRef<String>) {
        channelUploadProgress = if (photoUrl.element.isBlank()) 0.35f else 0.65f
    }

    /** The mini app loaded by GarrotecViewModelOpenMiniAppClosure opens on screen. */
    fun showOpenedMiniApp(opened: OpenedMiniApp) {
        isMiniAppLoading = false
        openedMiniApp = opened
    }

    /** An encrypted video's upload begins (GarrotecViewModelSendVideoClosure): the bar counts the encrypted blob. */
    fun showVideoUploadStarted(counts: app.attachment.AttachmentFileCounts) {
        uploadProgress = 0.14f
        uploadBytesSent = 0L
        uploadTotalBytes = counts.blobBytes
        uploadStage = "Загрузка зашифрованного видео"
    }

    /** Pins message [messageId] in the open chat; the local copy shows at once, then the pinned message reloads. */
    fun pinMessage(messageId: String) {
        val fk = currentChatId ?: return
        val cleanId = messageId.trim()
        io(GarrotecViewModelPinMessageClosure(this, fk, cleanId, messages.firstOrNull { it.id == cleanId }))
    }

    /** Tells the open chat's peer that I am typing (the caller throttles). */
    fun sendTyping() {
        val fk = currentChatId ?: return
        io { runCatching { api.sendTyping(fk) } }
    }

    /**
     * Deletes my account after the server's challenge; [onResult] gets (error code, "") on failure, (null, purge
     * deadline) on success. Busy until the closure ends, so the dialog cannot start a second deletion.
     */
    fun deleteAccount(onResult: (String?, String?) -> Unit) {
        accountDeletionBusy = true
        io(GarrotecViewModelDeleteAccountClosure(this, onResult))
    }

    /** Encrypts my documents shared in plain form; [onDone] gets how many were encrypted. */
    fun encryptSharedDocuments(onDone: (Int) -> Unit) { io { encryptSharedDocumentsNow(onDone) } }

    /** Creates a bot with display [name] and [username]; it then joins my bots. */
    fun createBot(name: String, username: String) { io(GarrotecViewModelCreateBotClosure(this, name.trim(), username.trim())) }

    /** Creates the documents folder [name] (normalized to "/a/b"); [onDone] tells whether it was made. */
    fun createDocFolder(name: String, onDone: (Boolean) -> Unit = noCallback(1)) {
        val normalized = app.attachment.DriveCrypto.normalizeFolder(name)
        io { GarrotecViewModelCreateDocFolder(this, normalized, onDone).run() }
    }

    /** Reloads the server's message retention policy. */
    fun refreshRetentionPolicy() { io { GarrotecViewModelRefreshRetentionPolicy1(this)() } }

    /** Sends a request of [requestType] with [contact] and [text] to the owner of [channel]; [onResult] gets the server's ok flag. */
    fun submitChannelRequest(channel: Channel, requestType: String, contact: String, text: String, onResult: (Boolean) -> Unit) {
        io(GarrotecViewModelSubmitChannelRequestClosure2(channel, text, this, requestType, contact, onResult))
    }

    /** Sends a photo or video ([isVideo]) to the channel group chat [groupId]. */
    fun sendChannelGroupMedia(groupId: String, bytes: ByteArray, isVideo: Boolean, caption: String = "") {
        io(GarrotecViewModelSendChannelGroupMediaClosure(groupId, bytes, this, isVideo, caption))
    }

    /** Saves my profile's names, about text and birth date; [onResult] tells whether the server took it. */
    fun updateMyProfile(firstName: String, lastName: String, about: String, birthDate: String, onResult: (Boolean) -> Unit = noCallback(7)) {
        io(GarrotecViewModelUpdateMyProfileClosure2(this, firstName, lastName, about, birthDate, onResult))
    }

    /** Deletes my channel post [postId]. */
    fun deletePost(postId: String) { io(GarrotecViewModelDeletePostClosure(postId, this)) }

    /** Opens the checkout of mini app invoice [invoiceId]. */
    fun payMiniAppInvoice(invoiceId: String) { io(GarrotecViewModelPayMiniAppInvoiceClosure(this, invoiceId)) }

    /** Asks the server whether mini app invoice [invoiceId] is paid and shows the answer; the invoices reload after any reply. */
    fun checkMiniAppInvoice(invoiceId: String) {
        io {
            main { setInvoiceActionBusy(invoiceId); ViewModelNoArgDispatcher(this, 19)() }
            try {
                val json = api.miniappInvoiceCheck(invoiceId)
                main { JsonActionRunner(this, json, 4)() }
                loadMiniAppInvoices()
            } catch (e: Exception) {
                main { ViewModelStringAction(this, "Не удалось проверить счёт: ${e.message ?: "network"}", 1)() }
            } finally {
                main { ViewModelNoArgDispatcher(this, 18)() }
            }
        }
    }

    /** Consumes the view-once media of message [messageId] in the open chat. */
    fun consumeViewOnce(messageId: String) {
        val fk = currentChatId ?: return
        io { consumeViewOnce(fk, messageId) }
    }

    /** Deletes message [messageId] of the open chat (as [deleteMessages] does). */
    fun deleteMessage(messageId: String) { deleteMessages(setOf(messageId)) }

    /** Profile video posters made on this device, by user id (ProfilePosterCache keeps the last 3). */
    private val profilePosters = ProfilePosterCache()

    /** The poster of [userId]'s profile video made earlier, or null. */
    fun cachedProfilePoster(userId: String): android.graphics.Bitmap? = profilePosters.get(userId)

    /** Keeps the poster made for [userId]'s profile video. */
    fun rememberProfilePoster(userId: String, poster: android.graphics.Bitmap) { profilePosters.put(userId, poster) }

    /** The local file URI of profile video [videoId], downloaded into the disk cache when needed ("" when it cannot be had). */
    suspend fun prepareProfileVideo(videoId: String): String = ProfileVideoLoader.loadProfileVideo(videoId, this)

    // --- vm7 ---
    /**
     * Asks the server for the verification marks of bots [keys] and channels [channelIds] that were not asked for
     * yet (GarrotecViewModelEnsureTrust.kt does the batched trustStatus call; a failed call forgets the ask times).
     */
    fun ensureTrust(keys: List<*> = emptyList<String>(), channelIds: List<*> = emptyList<String>()) {
        val now = System.currentTimeMillis()
        val bots = keys.mapNotNull { (it as? String)?.trim()?.takeIf { k -> k.isNotEmpty() } }.distinct()
            .filter { trustAskedAt.putIfAbsent(TrustUtils.makeKey("bot", it), now) == null }
        val channels = channelIds.mapNotNull { (it as? String)?.trim()?.takeIf { k -> k.isNotEmpty() } }.distinct()
            .filter { trustAskedAt.putIfAbsent(TrustUtils.makeKey("channel", it), now) == null }
        if (bots.isEmpty() && channels.isEmpty()) return
        io { ensureTrustNow(bots, channels) }
    }

    /** Makes new recovery codes and uploads their envelopes (GarrotecViewModelCreateRecoveryCodesClosure); [onResult] gets (codes, error). */
    fun createRecoveryCodes(onResult: (List<String>?, String?) -> Unit) { io(GarrotecViewModelCreateRecoveryCodesClosure(this, onResult)) }

    /** Makes [userPk] an admin of the open channel ([isAdmin]) or takes the rights away (GarrotecViewModelSetChannelAdminClosure2). */
    fun setChannelAdmin(userPk: String, isAdmin: Boolean, onResult: (Boolean) -> Unit = noCallback(6)) {
        io(GarrotecViewModelSetChannelAdminClosure2(this, userPk, isAdmin, onResult))
    }

    /** Reacts with [emoji] to comment [commentId] of channel post [postId] (GarrotecViewModelReactToComment1). */
    fun reactToComment(postId: String, commentId: String, emoji: String) { io { GarrotecViewModelReactToComment1(postId, commentId, emoji, this)() } }

    /** Sends comment [text] under channel post [postId] (GarrotecViewModelSendCommentClosure2); [onResult] tells whether it went. */
    fun sendComment(postId: String, text: String, onResult: (Boolean) -> Unit) { io(GarrotecViewModelSendCommentClosure2(text, postId, this, onResult)) }

    /** Reacts with [emoji] to channel post [postId] (GarrotecViewModelReactToPost1). */
    fun reactToPost(postId: String, emoji: String) { io { GarrotecViewModelReactToPost1(postId, emoji, this)() } }

    /** Sends the open mini app's form on [screen] with its field [values] (GarrotecViewModelSubmitMiniAppFormClosure). */
    fun submitMiniAppForm(screen: String, values: Map<String, Any?>) {
        io(GarrotecViewModelSubmitMiniAppFormClosure(this, values.mapValues { it.value?.toString().orEmpty() }, screen))
    }

    /** Issues an invoice of [amountMinor] kopecks titled [title] for the open mini app (GarrotecViewModelCreateMiniAppInvoice). */
    fun createMiniAppInvoice(amountMinor: Long, title: String) { io { GarrotecViewModelCreateMiniAppInvoice(this, amountMinor, title).run() } }

    /** Sends a bot web app's [payload] to bot [botPk] (GarrotecViewModelSendBotWebAppDataClosure). */
    fun sendBotWebAppData(botPk: String, payload: String) { io(GarrotecViewModelSendBotWebAppDataClosure(botPk, payload, this)) }

    /** Uploads [imageBytes] as a new avatar of mine (GarrotecViewModelAddMyAvatarClosure2). */
    fun addMyAvatar(imageBytes: ByteArray, onResult: (Boolean) -> Unit = noCallback(0)) { io(GarrotecViewModelAddMyAvatarClosure2(this, imageBytes, onResult)) }

    /** Uploads [imageBytes] as a new avatar of the open channel (GarrotecViewModelAddChannelAvatarClosure2). */
    fun addChannelAvatar(imageBytes: ByteArray, onResult: (Boolean) -> Unit = {}) { io(GarrotecViewModelAddChannelAvatarClosure2(this, imageBytes, onResult)) }

    /** Asks the server for a new token of [bot] (GarrotecViewModelRotateBotTokenClosure); [onResult] gets (token or null, message). */
    fun rotateBotToken(bot: GarrotecBot, onResult: (String?, String) -> Unit) { io(GarrotecViewModelRotateBotTokenClosure(this, bot, onResult)) }

    /** Tells bot [botPk] that its owner's key [ownerPk] is verified (GarrotecViewModelNotifyBotOwnerKeyVerifiedClosure). */
    fun notifyBotOwnerKeyVerified(botPk: String, ownerPk: String) { io(GarrotecViewModelNotifyBotOwnerKeyVerifiedClosure(botPk, ownerPk, this)) }

    /** The preview frame of channel video [videoId] (GarrotecViewModelLoadChannelVideoFrameClosure2), or null. */
    suspend fun loadChannelVideoFrame(videoId: String, e2eeVersion: Int, kind: String, playbackUri: String): Bitmap? =
        withContext(Dispatchers.IO) { GarrotecViewModelLoadChannelVideoFrameClosure2(videoId, e2eeVersion, kind, this@GarrotecViewModel, playbackUri)(this) }

    /** Uploads document [filename] read from [openInput] into [folder] (GarrotecViewModelUploadDocumentStreamClosure). */
    fun uploadDocumentStream(openInput: () -> java.io.InputStream, sizeBytes: Long, filename: String, folder: String, mimeType: String, onDone: (Boolean, String) -> Unit) {
        io(GarrotecViewModelUploadDocumentStreamClosure(sizeBytes, this, filename, mimeType, openInput, folder, onDone))
    }

    /** Asks for a new bot token as [rotateBotToken] above does; [onResult] gets the token or the failure's message. */
    fun rotateBotToken(bot: GarrotecBot, onResult: (Result<String>) -> Unit) {
        rotateBotToken(bot) { token: String?, message: String -> onResult(if (token != null) Result.success(token) else Result.failure(Exception(message))) }
    }

    /** Publishes a post with its media to the open channel (GarrotecViewModelPublishPostWithMediaClosure2); [onResult] tells whether it went. */
    fun publishPostWithMedia(
        text: String,
        imageBytes: ByteArray?,
        videoUri: Uri?,
        coverBytes: ByteArray?,
        meta: app.channelpost.ChannelPostMeta,
        fileUri: Uri?,
        fileName: String,
        fileMime: String,
        noDownload: Boolean,
        onResult: (Boolean) -> Unit,
    ) {
        val ch = currentChannel ?: return onResult(false)
        io(GarrotecViewModelPublishPostWithMediaClosure2(this, ch, text, imageBytes, videoUri, coverBytes, meta, fileUri, fileName, fileMime, noDownload, onResult, text.trim()))
    }

    /** Sends the voice note recorded to file [path] ([durationSec] long) into the open chat (GarrotecViewModelSendVoiceClosure), as a reply to the reply banner's message if one is open. */
    fun sendVoice(path: String, durationSec: Int, reply: ui.chat.Draft? = ui.chat.ReplyDraftHolder.draft) {
        val fk = currentChatId ?: return
        io {
            // An unreadable file goes on as no bytes: the closure then reports the empty voice note.
            val bytes = runCatching { File(path).readBytes() }.getOrDefault(ByteArray(0))
            GarrotecViewModelSendVoiceClosure(android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT), this, fk, durationSec, reply)()
        }
    }

    /** Sends the video message recorded to file [videoPath] into the open chat, as a reply when [replyToId] is set (GarrotecViewModelSendVideoMessageClosure2). */
    fun sendVideoMessage(videoPath: String, durationSec: Int, replyToId: String?, replyToText: String?, replyToSender: String?, onDone: (Boolean) -> Unit) {
        val fk = currentChatId ?: return onDone(false)
        io {
            // An unreadable file goes on as no bytes: the closure then reports the failed load.
            val bytes = runCatching { File(videoPath).readBytes() }.getOrDefault(ByteArray(0))
            GarrotecViewModelSendVideoMessageClosure2(android.util.Base64.encodeToString(bytes, android.util.Base64.DEFAULT), this, fk,
                replyToId.orEmpty(), replyToText.orEmpty(), replyToSender.orEmpty(), durationSec, onDone)()
        }
    }

    /** The connection profile the settings row turns on ("garrotec-nl") or off (null), kept in [prefs] (SettingsProfileRow). */
    fun setSelectedProfile(profile: String?) {
        prefs.edit().putString("selected_profile", profile).apply()
    }

    /** Resolves the owner key of bot [botPk] (or @[username]) for verification (BotOwnerKeyVerification.kt); [onResult] gets (ok, ownerPk, message). */
    fun prepareBotOwnerKeyVerification(botPk: String, username: String, onResult: (Any, Any, Any) -> Unit) {
        val result: (Boolean, String, String) -> Unit = onResult
        io { prepareBotOwnerKeyVerification(botPk, username, result) }
    }

    /** Resolves peer [peerPk]'s E2EE key for verification (PeerKeyVerificationAction); [onResult] gets (ok, message). */
    fun preparePeerKeyVerification(peerPk: String, onResult: (Boolean, String) -> Unit) {
        io { PeerKeyVerificationAction.verifyPeerKey(peerPk, this, onResult) }
    }

    /** Restores my account key from a backup [blob] with [phrase] (RestoreFromBackupBlobTask); [onResult] gets (ok, message). */
    fun restoreFromBackupBlob(blob: String, phrase: String, onResult: (Boolean, String?) -> Any?) {
        io { RestoreFromBackupBlobTask(this, blob, phrase) { ok, message -> onResult(ok, message) }.run() }
    }

    /** Restores account [pk]'s key from its server backup with [passphrase] (RestoreFromServerTask); [onResult] gets (ok, message). */
    fun restoreFromServer(pk: String, passphrase: String, onResult: (Boolean, String?) -> Any?) {
        io { RestoreFromServerTask(this, pk, passphrase) { ok, message -> onResult(ok, message) }.run() }
    }

    /** Removes my profile video (GarrotecViewModelRemoveMyProfileVideoClosure2). */
    fun removeProfileVideo(onResult: (Boolean) -> Unit = {}) { io(GarrotecViewModelRemoveMyProfileVideoClosure2(this, onResult)) }

    /** Removes my profile cover (GarrotecViewModelRemoveMyProfileCoverClosure2). */
    fun removeProfileCover(onResult: (Boolean) -> Unit = {}) { io(GarrotecViewModelRemoveMyProfileCoverClosure2(this, onResult)) }

    /** Forwards video message [message] to friend [targetPk] with [caption] (ForwardVideoToFriendAction); whether it went. */
    fun forwardVideoToFriend(message: Message, targetPk: String, caption: String): Boolean =
        ForwardVideoToFriendAction(this, message, targetPk, caption).run()

    /** Sets (or with no [bytes] removes) the avatar of channel room [group] (ChannelRoomAvatar.kt). */
    fun setChannelRoomAvatar(group: ChannelGroupChat, bytes: ByteArray?) { io { setChannelRoomAvatar(bytes, group) } }

    /** Opens or closes the discussion [group] to new messages (ChannelGroupClosed.kt). */
    fun setChannelGroupClosed(group: ChannelGroupChat, closed: Boolean) { io { setChannelGroupClosedNow(group, closed) } }

    /** Leaves channel [channelId] (GarrotecViewModelLeaveChannelClosure2); [onDone] tells whether I left. */
    fun leaveChannel(channelId: String, onDone: (Boolean) -> Unit) { io(GarrotecViewModelLeaveChannelClosure2(this, channelId, onDone)) }

    /** Deletes my channel [channelId] with its posts (GarrotecViewModelDeleteChannelClosure2); [onDone] tells whether it went. */
    fun deleteChannel(channelId: String, onDone: (Boolean) -> Unit) { io(GarrotecViewModelDeleteChannelClosure2(this, channelId, onDone)) }

    /** The names the screens use for [loadMyTrustRequests], [acceptCheckersGame], [declineCheckersGame] and [closeChat]. */
    fun loadTrustRequests() = loadMyTrustRequests()
    fun acceptCheckers() = acceptCheckersGame()
    fun declineCheckers() = declineCheckersGame()
    fun closeActiveChat() = closeChat()

    /** My reaction [emoji] to message [messageId] of the open chat, as [sendEmojiTap] sends it. */
    fun reactMsg(messageId: String, emoji: String) = sendEmojiTap(messageId, emoji)

    /** A newly added reaction [emoji] (on [messageId], in the open chat) bursts on the peer's screen too: an effect packet over the live socket. */
    fun sendBoom(messageId: String, emoji: String) {
        val peer = currentChatId ?: return
        if (messageId.isNotBlank()) sendLivePacket(peer, app.emoji.FxStore.buildActionJson(emoji), 0)
    }

    /** Turns off the open chat's disappearing-message timer (0: off, as [setDisappearTimer] takes it). */
    fun clearDisappearTimer() = setDisappearTimer(0)


    /** The Java screens' form of [makeChessMove]: [promotion] is the letter the server takes ("q", "r", "b", "n" or ""). */
    fun moveChess(from: Int, to: Int, promotion: String) = makeChessMove(from, to, when (promotion) {
        "q" -> app.chess.ui.Piece.Type.QUEEN
        "r" -> app.chess.ui.Piece.Type.ROOK
        "b" -> app.chess.ui.Piece.Type.BISHOP
        "n" -> app.chess.ui.Piece.Type.KNIGHT
        else -> null
    })

    /** Takes [peerPk]'s access to document [docId] away (the documents reload when it succeeds). */
    fun revokeDocumentAccess(docId: String, peerPk: String) { io { shareDocumentWithPeer(docId, peerPk, true) {} } }

    /** Backs my identity key up on the server under [passphrase] (GarrotecViewModelBackupIdentityKeyClosure); [onResult] gets (ok, error). */
    @Suppress("UNCHECKED_CAST")
    fun backupIdentityKey(passphrase: String, onResult: Function2<*, *, *>) {
        io(GarrotecViewModelBackupIdentityKeyClosure(this, passphrase, onResult as (Boolean, String?) -> Unit))
    }

    /** A picked image becomes my new avatar ([addMyAvatar]). */
    fun updateAvatar(imageBytes: ByteArray) = addMyAvatar(imageBytes)

    /** Loads the photo of chat [message] and gives the file extension its bytes call for, null when it can't be loaded (ChatPhotoExtension). */
    suspend fun downloadPhotoContent(message: Message): String? =
        coroutineScope { app.ui.compose.ChatPhotoExtension(this@GarrotecViewModel, message).invoke(this) }

    /** Saves a video sticker ([data] a data:video/mp4 URI) to my stickers, then sends it to the open chat. */
    fun sendVideoStickerData(data: String, name: String) = saveSticker(data, name) { sendSticker(it.stickerId) }

    /** Progress steps the Java dispatcher ByteArgPairStep runs. */
    object ByteArgPairSteps {
        /** A transfer's progress: [done] of [total] bytes of the transfer under [key] (CatalogLoader). */
        @JvmStatic
        fun reportFileProgress(key: String, model: GarrotecViewModel, done: Long, total: Long): Any {
            app.io.CatalogLoader.updateProgress(done, key, total)
            return Unit
        }
    }

    /** An attachment action ("photo", "video", "voice", "video_message", "document", "music", "games", "sheet",
     *  "stickers") waiting for the open chat to run it (AttachmentActionHandler); blank when there is none. */
    var externalAttachmentAction by mutableStateOf("")
    fun consumeExternalAttachmentAction() { externalAttachmentAction = "" }

    /** How many unused recovery codes the server counts for this account (0 when none are set); the request runs on IO. */
    suspend fun recoveryCodesLeft(): Int = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
        val status = api.recoveryStatus()
        if (status.optBoolean("has_set")) status.optInt("unused") else 0
    }

    /** New recovery codes, made and uploaded as [createRecoveryCodes] does; a failure throws with its message. */
    suspend fun generateRecoveryCodes(): List<String> = kotlinx.coroutines.suspendCancellableCoroutine { cont ->
        createRecoveryCodes { codes, error ->
            if (codes != null) cont.resumeWith(Result.success(codes))
            else cont.resumeWith(Result.failure(IllegalStateException(error.orEmpty())))
        }
    }

    // Last in the class, so every field above is set: the stored account signs in as the app starts
    // (with none, the checking flag clears and the app shows registration and login).
    init {
        autoLogin(false)
        // A trust decision that the notifier picked up reloads my trust requests.
        viewModelScope.launch { su.garrotec.notification.TrustDecisionNotifier.updates.collect(GarrotecViewModelClosure4x1(this@GarrotecViewModel)) }
    }
}

/** How long startup login may take before the app goes on offline, and how long the reachability probe after it may take. */
/** A disappearing message whose time (epoch seconds) has passed at [now] (ms). */
fun matchesMessage(now: Long, message: Message): Boolean = message.disappearAt in 1L..(now / 1000L)

/**
 * The content kind a discussion group photo or video ([isVideo]) is loaded as: sealed media of an
 * encrypted channel ([e2eeVersion] > 0) carries the room kind in its AAD, open media the plain kind.
 */
fun channelRoomMediaKind(isVideo: Boolean, e2eeVersion: Int): String =
    if (e2eeVersion > 0) { if (isVideo) "room_video" else "room_image" } else { if (isVideo) "video" else "image" }

/** MessageStep's keys of a message: its order (when it went out), the sender it groups under, and what it shows. */
fun messageSortKey(message: Message): Any = message.timestamp
fun messageGroupKey(message: Message): Any = message.sender
fun messageDisplayKey(message: Message): Any = message.text

/** The callback a job gets when its caller passes none: MessageStep [kind] (0, 1, 4 to 7), which ignores the outcome. */
@Suppress("UNCHECKED_CAST")
internal fun noCallback(kind: Int): (Boolean) -> Unit = MessageStep(kind) as (Boolean) -> Unit

internal const val STARTUP_AUTH_BUDGET_MS = 8_000L
internal const val STARTUP_REACH_BUDGET_MS = 3_000L

/** The pause before the WebSocket reconnects, how often a quiet socket is checked, and how long it may stay quiet. */
internal const val WS_RECONNECT_DELAY_MS = 3_000L
internal const val WS_ALIVE_CHECK_MS = 30_000L
internal const val WS_SILENCE_LIMIT_MS = 90_000L

/** How often the open chat and the friends list are reloaded while polling. */
internal const val CHAT_POLL_MS = 5_000L
internal const val FRIENDS_POLL_MS = 30_000L
