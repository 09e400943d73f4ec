/*
 * Packs three click handlers into one () -> Unit. Each secondary constructor fixes mode and
 * spreads its arguments over the generic flag, target, state and payload slots, and invoke casts
 * them back. Mode 0 expands the dialog, steps back in the WebView or closes. Mode 1 hands a
 * favorite entry to the player and may start playback. Mode 2 records a folder and queues a
 * DeliverTask for it on TransferManager's executor.
 */
package app.miniapp.ui

import android.content.Context
import android.webkit.WebView
import androidx.compose.runtime.MutableState
import app.link.TransferManager
import app.call.ui.CallIntentActions
import app.media2.FavoriteEntry
import app.ui.compose.MusicMessage as MusicItem
import app.ui.compose.MusicPlayer
import tasks.DeliverTask
import ui.chat.ChatFavorites

/**
 * Действия экрана mini-app; [mode] выбирает, какое из них выполняется.
 */
internal class WebViewAction private constructor(
    private val mode: Int,
    private val flag: Boolean,
    private val target: Any?,
    private val state: Any?,
    private val payload: Any?,
) : () -> Unit {
    constructor(
        canGoBack: Boolean,
        close: () -> Unit,
        web: MutableState<WebView?>,
        mode: MutableState<DialogMode>,
    ) : this(
        mode = 0,
        flag = canGoBack,
        target = close,
        state = web,
        payload = mode,
    )

    constructor(
        key: FavoriteEntry,
        hasCover: Boolean,
        item: MusicItem,
        context: Context,
    ) : this(
        mode = 1,
        flag = hasCover,
        target = key,
        state = item,
        payload = context,
    )

    constructor(
        context: Context,
        rootFolder: String,
        revealDownloads: Boolean,
        showProgress: MutableState<Boolean>,
    ) : this(
        mode = 2,
        flag = revealDownloads,
        target = context,
        state = showProgress,
        payload = rootFolder,
    )

    override fun invoke() {
        when (mode) {
            0 -> {
                val web = state as MutableState<WebView?>
                val canGoBack = flag
                val close = target as () -> Unit
                val mode = payload as MutableState<DialogMode>
                val view = web.value
                // The flag takes priority over WebView history: when it is set, the dialog
                // switches to EXPANDED and neither goBack nor close runs.
                if (canGoBack) {
                    mode.value = DialogMode.EXPANDED
                } else if (view != null && view.canGoBack()) {
                    view.goBack()
                } else {
                    close()
                }
            }

            1 -> {
                val key = target as FavoriteEntry
                val hasCover = flag
                val item = state as MusicItem
                val context = payload as Context
                // The player view model, when present, receives the entry's key. MusicPlayer.play
                // runs directly only when hasCover is false.
                ChatFavorites.playerViewModel?.invoke(key.key)
                if (!hasCover) {
                    MusicPlayer.play(context, item)
                }
            }

            else -> {
                val context = target as Context
                val showProgress = state as MutableState<Boolean>
                val revealDownloads = flag
                val rootFolder = payload as String
                // The progress flag is cleared before init and the checks, so it goes false even
                // when nothing is queued.
                showProgress.value = false
                TransferManager.init(context)
                // init may leave appContext null, and a blank rootFolder is rejected too; in both
                // cases the folder list is left unchanged and no task is queued.
                if (TransferManager.appContext != null && rootFolder.isNotBlank()) {
                    // Removing rootFolder first keeps it from appearing twice. With received
                    // folders [a, b] and rootFolder b, revealDownloads false yields [b, a], and
                    // true yields [a].
                    val received = TransferManager.receivedFolders.value - rootFolder
                    TransferManager.receivedFolders.value =
                        if (revealDownloads) received else listOf(rootFolder) + received
                    // DeliverTask receives the inverse of revealDownloads as its second argument.
                    TransferManager.executor.execute(
                        DeliverTask(rootFolder, !revealDownloads, 1),
                    )
                }
            }
        }
    }
}
