package app.link

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.mutableStateOf
import app.camera.usecase.DispatchRunnable
import app.maintenance.MaintenanceTask
import app.sync.ChatStore
import app.sync.MediaItem
import app.ui.theme.AccentColors
import app.media.MediaProcessor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

object TransferManager {
    var appContext: Context? = null
    val progress = mutableStateOf(0)
    /**
     * Both lazies need init to have run first, otherwise appContext!! throws on first access.
     */
    @get:JvmName("getClientLazy")
    val client = lazy { ChatStore.getInstance(appContext!!) }
    /**
     * One thread means draft saves, maintenance and filter dispatches run in submission order,
     * never concurrently.
     */
    val executor: ExecutorService = Executors.newSingleThreadExecutor(NamedThreadFactory(0))
    val prefs = lazy { appContext!!.getSharedPreferences("messages", Context.MODE_PRIVATE) }
    val pendingItems = mutableStateOf<List<MediaItem>>(emptyList())
    val photosFilter = mutableStateOf("all")
    val videosFilter = mutableStateOf("manual")
    val documentsFilter = mutableStateOf("all")
    val receivedFolders = mutableStateOf<List<String>>(emptyList())
    /** The chats the chat list puts first: the store's pinned chats, published by MaintenanceTask mode 5. */
    val priorityKeys = mutableStateOf<Set<String>>(emptySet())
    val mediaProcessor = MediaProcessor(12)

    /**
     * Runs off the caller's thread; a save that throws is dropped silently by CacheTask.
     */
    fun saveDraft(pk: String, text: String) {
        executor.execute(CacheTask(1, pk, text))
    }

    @JvmStatic
    fun getClient(): ChatStore = client.value

    fun getPrefs(): SharedPreferences = prefs.value

    // Copies non-blank drafts kept in preferences into the store where they differ
    fun syncDrafts() {
        val stored = getClient().getDrafts()
        for ((key, value) in getPrefs().all) {
            // Blank drafts are skipped, so clearing a draft in preferences never clears it in the
            // store.
            if (key.startsWith("chat_draft:") && value is String && value.isNotBlank()) {
                val chatId = key.removePrefix("chat_draft:")
                if (chatId.isNotBlank() && stored[chatId] != value) {
                    getClient().saveDraft(chatId, value)
                }
            }
        }
    }

    /**
     * Called when a sync update changed the store: writes the store's drafts back under
     * "chat_draft:" in preferences, on the executor like every other store access.
     */
    fun persistChats() {
        executor.execute {
            runCatching {
                val drafts = getClient().getDrafts()
                val edit = getPrefs().edit()
                for ((chatId, text) in drafts) edit.putString("chat_draft:" + chatId, text)
                edit.apply()
            }
        }
    }

    /**
     * Hands the serialized chat folder list to account sync: kept in the store as the synced
     * setting "chat_folders", written on the executor like drafts.
     */
    fun accountSync(folders: String) {
        executor.execute { runCatching { getClient().setSetting("chat_folders", folders) } }
    }

    fun init(context: Context) {
        // Only the first call takes effect; later contexts are ignored.
        if (appContext != null) return
        appContext = context.applicationContext
        AccentColors.load(context)
        executor.execute(MaintenanceTask(5))
    }

    fun setFilters(photos: String, videos: String, documents: String) {
        photosFilter.value = photos
        videosFilter.value = videos
        documentsFilter.value = documents
        // State values change at once for the UI, while the dispatch is queued behind any pending
        // executor work.
        executor.execute(DispatchRunnable(photos, videos, documents, 13))
    }
}
