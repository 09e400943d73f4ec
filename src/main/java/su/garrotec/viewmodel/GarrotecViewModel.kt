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
import android.content.Intent
import org.json.JSONArray
import org.json.JSONObject
import java.io.File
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
    val friendCryptoKeys: SnapshotStateMap<String, String> = mutableStateMapOf()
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
     * Makes [chatId] the open chat: its messages already loaded are shown at once, and what
     * belonged to the chat open before (pinned message, typing mark, search) is dropped.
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
    }

    /** Drops the messages [ids] of chat [chatId] from this device: the open chat and the loaded cache. */
    fun removeMessagesLocally(chatId: String, ids: Set<String>) {
        if (ids.isEmpty()) return
        chatMessagesCache[chatId]?.let { list -> chatMessagesCache[chatId] = list.filter { it.id !in ids } }
        if (currentChatId == chatId) {
            messages.removeAll { it.id in ids }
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

    /** Profile and channel covers, encrypted on disk by cover id or URL. */
    val profileCoverDiskCache: app.media2.ProfileCoverCache by lazy { app.media2.ProfileCoverCache(application) }
    private val profileCoverBitmaps = LruCache<String, Bitmap>(6)

    val videoPosterCache: MutableMap<String, Bitmap> = java.util.concurrent.ConcurrentHashMap()
    val videoPosterFailed: MutableSet<String> = java.util.Collections.synchronizedSet(HashSet())
    val channelImageCache = LruCache<String, Bitmap>(48)
    val channelVideoFrameCache = LruCache<String, Bitmap>(48)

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

    // ---- channels ----
    var channels by mutableStateOf<List<Channel>>(emptyList())
        @JvmName("assignChannels") set
    fun setChannels(value: List<Channel>) { channels = value }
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
    val invoiceIssueRequests: MutableMap<String, Long> = HashMap()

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

    /** Tools granted for good are not asked again; bumped on every change so the permissions list recomposes. */
    var botAppGrantsVersion by mutableStateOf(0)

    /** The media id of the bot program the passport or the open web app shows. */
    private fun botAppMedia(): String = botAppPassport?.media ?: botMiniApp?.bundleMedia.orEmpty()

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
                grants.grant(media, tool)
                botAppGrantsVersion++
            }
            reply(allowed)
        }
    }

    fun allowBotTools() = allowBotTool()
    fun declineBotTools() = denyBotTool()

    /** The tools granted to the program the passport or web app shows. */
    fun botAppGrants(): ArrayList<String> {
        botAppGrantsVersion
        return ArrayList(BotToolGrants(appCtx).granted(botAppMedia()))
    }

    fun revokeBotAppGrant(grant: String) {
        BotToolGrants(appCtx).revoke(botAppMedia(), grant)
        botAppGrantsVersion++
    }

    /** Takes back everything granted to the bot program [media]: its tools, and its passport shows again. */
    fun revokeBotApp(media: String) {
        val grants = BotToolGrants(appCtx)
        grants.revokeAll(media)
        if (botAppPassport?.media == media) grants.forgetSeen(botAppPassport?.fingerprint.orEmpty())
        botAppGrantsVersion++
        toast = "Разрешения программы отозваны"
    }

    /** The moves my side may make on the open checkers board (CheckersLegalMoves.kt). */
    fun checkersLegalMoves(): List<app.chess.ui.CheckersMove> {
        val game = checkersGame ?: return emptyList()
        val color = game.myColor.ifBlank { if (game.redPk == publicKey) "red" else "blue" }
        return checkersLegalMovesOf(game, color)
    }

    // -- chat media --
    private fun videoPosterKey(message: Message): String =
        message.mediaVideoId.ifBlank { message.videoId }.ifBlank { message.id }

    /** The poster of [message]'s video when it is already made. */
    fun cachedVideoPoster(message: Message): ui.chat.TimedFrame? =
        videoPosterCache[videoPosterKey(message)]?.let { ui.chat.TimedFrame(it, null) }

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

    private var lastPeerActivityAt = 0L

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

    /** The chess game with the open chat's peer, as the server last sent it (loadChessGame). */
    var chessGame by mutableStateOf<app.chess.ui.ChessGameState?>(null)

    // ---- Garrotec ID ----
    /** This account's Garrotec ID on this device: enrolled, waiting for another device's approval, or offline. */
    var garrotecIdStatus by mutableStateOf(app.garrotec.GarrotecIdStatus.OFFLINE)

    // ---- call setup ----
    /** Whether the call may start: the microphone (and the camera for [video]) is granted. */
    fun ensureCallPermissions(context: Context, video: Boolean): Boolean {
        val needed = if (video) listOf(android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA)
        else listOf(android.Manifest.permission.RECORD_AUDIO)
        return needed.all {
            androidx.core.content.ContextCompat.checkSelfPermission(context, it) == android.content.pm.PackageManager.PERMISSION_GRANTED
        }
    }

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

    fun saveCreds() { tokens.setPublicKey(publicKey); tokens.setUsername(username) }

    /** Runs blocking auth [work] for at most [budgetMs]; null on timeout or failure. */
    suspend fun authWithinBudget(budgetMs: Long, work: () -> JSONObject): JSONObject? =
        withTimeoutOrNull(budgetMs) { GarrotecViewModelAuthWithinBudgetClosure2(work).invoke(this) }

    /**
     * The mesh transport runs only when it is the chosen channel. GAP: mesh.MeshManager (pending)
     * has no start yet; its callbacks go to applyMeshStatus/applyMeshPeers once it has.
     */
    fun startMeshIfNeeded() {
        if (messageChannel != "mesh") return
    }

    // ---- WebSocket ----

    /** The post whose comments were asked for last, and its comments. */
    var commentsRequestedPostId by mutableStateOf("")
    var currentPostComments by mutableStateOf<List<ChannelComment>>(emptyList())
    /** The mini app open on screen, if any. */
    var openedMiniApp by mutableStateOf<OpenedMiniApp?>(null)
    fun closeMiniApp() { openedMiniApp = null }

    // ---- documents and media of the open chat ----

    // ---- channels ----
    /** The channel whose posts were loaded last, and the open channel's posts. */
    var channelPostsLoadedFor: String? = null
    var currentChannelPosts by mutableStateOf<List<ChannelPost>>(emptyList())
    val channelMembers: SnapshotStateList<ChannelMember> = mutableStateListOf()
    var channelMembersLoading by mutableStateOf(false)

    // ---- bots ----
    /** Updates of the bot with token [cleanToken] that came since the last ones read. */
    val botUpdates: SnapshotStateList<BotUpdate> = mutableStateListOf()
    var botUpdatesOffset by mutableStateOf(0L)
    var botUpdatesLoading by mutableStateOf(false)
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

    /** Whether [pk] is a bot: a friend marked as one, or one of my bots. */
    fun isBotPeer(pk: String): Boolean =
        friends.any { it.publicKey == pk && it.isBot } || bots.any { it.id == pk || it.publicId == pk }

    /** The timer after which new messages of the open chat disappear (0: off). */
    fun setDisappearTimer(seconds: Int) { disappearTimerSec = seconds }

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

    /** One comment of a channel comments reply, or null without an id; mine when I wrote it. */
    fun JSONObject.parseChannelComment(): ChannelComment? {
        val id = firstString(this, "comment_id", "id")
        if (id.isBlank()) return null
        val authorPk = firstString(this, "author_pk", "user_pk", "sender")
        val reactions = HashMap<String, Int>()
        optJSONObject("reactions")?.let { r -> r.keys().forEach { k -> reactions[k] = r.optInt(k) } }
        val version = optInt("e2ee_version", 0)
        return ChannelComment(
            commentId = id,
            authorName = firstString(this, "author_name", "username", "name").ifBlank { authorPk.take(8) },
            text = firstString(this, "text", "body"),
            isMine = authorPk.isNotBlank() && authorPk == publicKey,
            authorPk = authorPk,
            createdAt = firstString(this, "created_at", "timestamp"),
            reactions = reactions,
            myReaction = firstString(this, "my_reaction"),
            e2eeVersion = version,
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

    /** Why a message to [pk] could not be end-to-end encrypted. */
    fun e2eeUnavailableReason(pk: String): String =
        if (friendCryptoKeys[pk].isNullOrBlank()) "нет E2EE-ключа собеседника" else "не удалось зашифровать"

    private var chatPollJob: Job? = null
    private var friendsPollJob: Job? = null

    fun stopChatPolling() { chatPollJob?.cancel(); chatPollJob = null }

    fun stopFriendsPolling() { friendsPollJob?.cancel(); friendsPollJob = null }

    /** Whether the app's process is in the foreground (a screen of it is shown) now. */
    val appInForeground: Boolean
        get() {
            val info = android.app.ActivityManager.RunningAppProcessInfo()
            android.app.ActivityManager.getMyMemoryState(info)
            return info.importance <= android.app.ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
        }

    // ---- friends, channels, chat actions called by the screens ----

    /** A post of the loaded feed of channel [channelId]. */
    fun findChannelPost(channelId: String, postId: String): ChannelPost? =
        currentChannelPosts.takeIf { channelPostsLoadedFor == channelId }?.firstOrNull { it.postId == postId }

    /** Copies [source] into the shared Downloads folder as [name] ([mime]); the new item's URI, or null on failure. */
    fun saveToDownloads(source: File, name: String, mime: String): Uri? {
        if (!source.isFile) return null
        if (android.os.Build.VERSION.SDK_INT < 29) {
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

    /** Writes [bytes] to the document [target] the user picked; the toast says how it went. */
    suspend fun saveMediaToUri(context: Context, target: Uri, bytes: ByteArray) {
        val ok = withContext(Dispatchers.IO) {
            runCatching {
                context.contentResolver.openOutputStream(target)?.use { it.write(bytes) } != null
            }.getOrDefault(false)
        }
        toast = if (ok) "Сохранено" else "Не удалось сохранить"
    }

    /** Copies the gallery video [source] of [message] to the document [target] the user picked; the toast says how it went. */
    suspend fun exportMedia(context: Context, source: Uri, target: Uri, message: Message) {
        val ok = withContext(Dispatchers.IO) {
            runCatching {
                context.contentResolver.openInputStream(source)?.use { input ->
                    context.contentResolver.openOutputStream(target)?.use { output -> input.copyTo(output) }
                } != null
            }.getOrDefault(false)
        }
        toast = if (ok) "Видео сохранено" else "Не удалось сохранить видео"
    }

    /** Drops a deleted bot from my bots, the public list and the web app index. */
    fun removeDeletedBot(bot: GarrotecBot) {
        bots.removeAll { it.id == bot.id }
        publicBots.removeAll { it.id == bot.id }
        botWebAppIndex.remove(bot.id)
    }

    /** The encrypted archive of chats (one file per peer, see app.attachment.ArchiveStore). */
    val encryptedChatArchive: app.attachment.ArchiveStore by lazy { app.attachment.ArchiveStore(application) }
    /** Per peer: when (ms) and at which sequence the chat archive was last reset. */
    val chatArchiveResetAt: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()
    val chatArchiveResetSeq: MutableMap<String, Long> = java.util.concurrent.ConcurrentHashMap()
    private var chatPersistJob: Job? = null
    /** The account whose archive has been read back; before that nothing is written, so no peer's file is lost. */
    private var chatArchiveRestoredFor: String? = null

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
    }
}

/** How long startup login may take before the app goes on offline, and how long the reachability probe after it may take. */
/** A disappearing message whose time (epoch seconds) has passed at [now] (ms). */
fun matchesMessage(now: Long, message: Message): Boolean = message.disappearAt in 1L..(now / 1000L)

internal const val STARTUP_AUTH_BUDGET_MS = 8_000L
internal const val STARTUP_REACH_BUDGET_MS = 3_000L

/** The pause before the WebSocket reconnects, how often a quiet socket is checked, and how long it may stay quiet. */
internal const val WS_RECONNECT_DELAY_MS = 3_000L
internal const val WS_ALIVE_CHECK_MS = 30_000L
internal const val WS_SILENCE_LIMIT_MS = 90_000L

/** How often the open chat and the friends list are reloaded while polling. */
internal const val CHAT_POLL_MS = 5_000L
internal const val FRIENDS_POLL_MS = 30_000L
