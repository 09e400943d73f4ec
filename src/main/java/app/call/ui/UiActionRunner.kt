/*
 * One class packs many no-argument click actions. The opcode picks a branch, and that branch casts
 * first and second to the types it expects. Most branches write into a MutableState passed as
 * second, while others call a function, view model, scope or launcher held in first or second. The
 * casts are checked only when invoke runs, so a mismatched pair throws then, not at construction.
 * Any opcode outside 0 to 23 expects a MusicEffectAsset.
 */
package app.call.ui

import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.compose.runtime.MutableState
import app.attachment.AppInfo2 as AppInfo
import app.channelpost.ChannelDetails
import app.channelpost.ChannelFilter
import app.link.LinkManager
import app.link.ReceivedFolder
import app.model.ServerStickerPack
import app.music.MusicEffectAsset
import app.ui.compose.InvoicePayer
import app.ui.compose.launchIntentOrSettings
import app.ui.compose.resetSwipe as RefreshAction
import app.ui.compose.SearchQueryHandler
import app.ui.compose.SwipeAnimationState
import androidx.activity.result.ActivityResultLauncher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.ChannelRoomMessage
import su.garrotec.viewmodel.Friend
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.MiniAppSummary
import su.garrotec.viewmodel.StickerItem
import ui.chat.ImageStyle as EnumValue

class UiActionRunner(private val opcode: Int, private val first: Any?, private val second: Any?) : () -> Unit {
    /**
     * Builds opcode 15 with the first argument stored as second, and branch 15 clears both string
     * states, so the order does not change the outcome.
     */
    constructor(second: MutableState<String>, first: MutableState<String>) : this(15, first, second)

    override fun invoke() {
        when (opcode) {
            // NEW_TASK lets a non-activity context start the view. A failed start becomes a toast
            // message, while success leaves the state untouched.
            0 -> { val context = first as Context; val intent = Intent(DownloadManager.ACTION_VIEW_DOWNLOADS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); val result = runCatching { context.startActivity(intent) }; val message = if (result.isFailure) "Не нашлось приложения «Загрузки» — откройте его сами" else null
            if (message != null) (second as MutableState<Any?>).value = message
        }
            // Deletes the folder locally and remotely, then sets the confirmation message without
            // checking the deletion's outcome.
            1 -> { (first as ReceivedFolder).let { LinkManager.deleteFolder(it.id, removeRemote = true) }; (second as MutableState<Any?>).value = "Папка удалена и здесь, и на компьютере"
        }
            // Toggles the selection. If the state holds the package "a.b" and the app is "a.b", it
            // becomes null, and if the app is "c.d", it becomes "c.d".
            2 -> (second as MutableState<Any?>).let { st -> st.value = if (st.value != (first as AppInfo).packageName) (first as AppInfo).packageName else null }
            // The "package:" URI targets this app's details screen in system settings.
            3 -> launchIntentOrSettings(second as ActivityResultLauncher<Intent>, Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply { data = Uri.parse("package:" + (first as AppInfo).packageName) })
            // Reacts to the comment with a heart emoji through the passed function.
            4 -> (first as (String, String) -> Unit).invoke((second as ChannelComment).commentId, "\u2764\uFE0F")
            5 -> (second as MutableState<Any?>).value = first as ChannelRoomMessage
            6 -> (first as (ChannelFilter) -> Unit).invoke(second as ChannelFilter)
            7 -> (second as MutableState<Any?>).value = (first as ServerStickerPack).id
            8 -> (second as MutableState<Any?>).value = (first as InvoicePayer).id
            9 -> (second as MutableState<Any?>).value = first as ChannelDetails
            10 -> (second as MutableState<Any?>).value = (first as ChannelFilter?)
            11 -> (first as (Channel) -> Unit).invoke(second as Channel)
            12 -> (second as MutableState<Any?>).value = first as List<*>
            // The refresh runs inside a coroutine launched on the given scope.
            13 -> (second as CoroutineScope).launch { RefreshAction(first as SwipeAnimationState) }
            14 -> (first as GarrotecViewModel).pinMessage(((second as Message).id))
            15 -> { (second as MutableState<String>).value = ""; (first as MutableState<String>).value = "" }
            // Passes the friend's public key and username, in that order.
            16 -> (first as (String, String) -> Unit).invoke((second as Friend).publicKey, (second as Friend).username)
            17 -> (second as MutableState<Any?>).value = (first as Friend)
            18 -> (first as SearchQueryHandler).invoke(second as String)
            // Assigns a new set so that the state sees a change. For example, {"a"} with "a"
            // becomes {}, and with "b" it becomes {"a", "b"}.
            19 -> { second as MutableState<Set<String>>; val old = second.value; second.value = if ((first as String) in old) old - first else old + first }
            20 -> (second as MutableState<Any?>).value = (first as EnumValue)
            21 -> (first as (String) -> Unit).invoke((second as ServerStickerPack).id)
            // Only non-built-in stickers set the flag, and built-in ones leave it as it was.
            22 -> if (!(first as StickerItem).builtIn) (second as MutableState<Any?>).value = true
            23 -> (second as MutableState<Any?>).value = (first as MiniAppSummary)
            else -> (second as MutableState<Any?>).value = (first as MusicEffectAsset).id
        }
    }
}
