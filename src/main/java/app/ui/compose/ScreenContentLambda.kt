/*
 * Stores the arguments of one of six composable bodies in one object and replays the chosen body
 * when invoked. Each secondary constructor fixes caseIndex and moves its arguments into the
 * untyped owner, state, primary, secondary and tertiary slots. invoke casts those slots back using
 * the same layout, so a constructor and its branch must agree on which slot holds what. Casting a
 * slot to a type it does not hold throws ClassCastException during composition. The scope argument
 * of invoke is not read.
 */
package app.ui.compose

import androidx.compose.material3.DropdownMenuItem
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.remember
import app.attachment.MediaCacheUtils
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.channelpost.ChannelFilter
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel
import app.theme.ThemeColors
import android.content.Context
import android.content.Intent
import android.net.Uri

// Composable content shared by several screens; caseIndex selects which content is shown
class ScreenContentLambda constructor(val caseIndex: Int, val owner: Any?, val state: MutableState<*>, val primary: Any?, val secondary: Any?, val tertiary: Any?) {
    /**
     * Case 0 layout: fontScale becomes the comment text, ws the sticker target, voteId the reply
     * target and switchText the sticker sender.
     */
    constructor(text: ThemeColors, fontScale: MutableState<String>, ws: MutableState<String>, switchText: (String, String) -> Unit, voteId: MutableState<String>) : this(0, text, fontScale, ws, voteId, switchText)
    /**
     * Case 1 layout: fontScale is the theme, text the menu-open flag, and launcher, now and tick
     * the room, call and poll actions in that order.
     */
    constructor(launcher: kotlin.jvm.functions.Function0<*>, now: kotlin.jvm.functions.Function0<*>, tick: kotlin.jvm.functions.Function0<*>, text: MutableState<Boolean>, fontScale: ThemeColors) : this(1, fontScale, text, launcher, now, tick)
    /**
     * Case 2 layout: quality is read back as the invite link that is encoded and shared, and ws as
     * the Context used to start the chooser.
     */
    constructor(channel: Channel, quality: String, fontScale: ThemeColors, ws: android.content.Context, text: MutableState<Boolean>) : this(2, fontScale, text, channel, quality, ws)
    /**
     * Case 3 layout: fontScale receives the new filter through an unchecked cast to
     * MutableState<Any?>, and isGroup is read as the current zoom.
     */
    constructor(vm: GarrotecViewModel, filter: ChannelFilter, text: ThemeColors, fontScale: MutableState<Int>, isGroup: androidx.compose.runtime.State<Double>) : this(3, text, fontScale, vm, filter, isGroup)
    /**
     * Case 4 layout: accent holds the media kind, text the photo bytes, isGroup the caption and
     * chatType the video Uri.
     */
    constructor(vm: GarrotecViewModel, accent: MutableState<String>, text: MutableState<ByteArray?>, isGroup: MutableState<String>, chatType: MutableState<Uri?>) : this(4, vm, accent, text, isGroup, chatType)
    /**
     * Case 5 layout: now is the item list, text the menu flag, fontScale1 the create-dialog flag,
     * fontScale the launcher and ws the selection list.
     */
    constructor(now: List<*>, fontScale: ActivityLauncher<String>, text: MutableState<Boolean>, ws: SnapshotStateList<Int>, fontScale1: MutableState<Boolean>) : this(5, now, text, fontScale1, fontScale, ws)

    /**
     * Casts to generic types check only the raw class at runtime, so a MutableState<Int> passes a
     * MutableState<String> cast; the suppression silences these warnings.
     */
    @Suppress("UNCHECKED_CAST")
    @Composable operator fun invoke(scope: Any) {
        when (caseIndex) {
            0 -> {
                val commentText = state as MutableState<String>
                val stickerTarget = primary as MutableState<String>
                val sendSticker = tertiary as (String, String) -> Unit
                val replyTo = secondary as MutableState<String>
                // Appends to the end of the current text, so "hi" followed by ":)" gives "hi:)".
                val onEmojiInserted = { value: String -> commentText.value = commentText.value + value }
                // The reply target is read when the sticker is picked, and the sticker target is
                // cleared only after the send callback returns.
                val onStickerSelected = { sticker: String -> sendSticker(sticker, replyTo.value); stickerTarget.value = "" }
                CommentEmojiStickerPanel(owner as ThemeColors, onEmojiInserted, onStickerSelected)
            }
            1 -> {
                val theme = owner as ThemeColors
                val menuExpanded = state as MutableState<Boolean>
                val onCreateRoom = primary as () -> Unit
                val onCreateCall = secondary as () -> Unit
                val onCreatePoll = tertiary as () -> Unit
                // Each item closes the menu before running its action.
                DropdownMenuItem(
                    text = ChannelRoomDialogTexts.roomItemText,
                    onClick = { menuExpanded.value = false; onCreateRoom() }, leadingIcon = { RoomIconComposable(theme.toChannelPalette()).invoke(currentComposer, 0) }
                )
                DropdownMenuItem(
                    text = ChannelRoomDialogTexts.callItemText,
                    onClick = { menuExpanded.value = false; onCreateCall() }, leadingIcon = { RoomVideoIconLambda(theme.toChannelPalette()).invoke(currentComposer, 0) }
                )
                DropdownMenuItem(
                    text = ChannelRoomDialogTexts.pollItemText,
                    onClick = { menuExpanded.value = false; onCreatePoll() }, leadingIcon = { PollIconLambda(theme.toChannelPalette()).invoke(currentComposer, 0) }
                )
            }
            2 -> {
                val qrVisible = state as MutableState<Boolean>
                val inviteLink = secondary as String
                val context = tertiary as Context
                // The 512-pixel QR bitmap is remembered under inviteLink, so it is rebuilt only
                // when the link changes. Dismissing the card sets qrVisible to false.
                ChannelInviteQrCard({ qrVisible.value = false }, remember(inviteLink) { MediaCacheUtils.createQrBitmap(512, inviteLink) }, (primary as Channel).title, (owner as ThemeColors).toChannelPalette(), {
                    // Shares the link as plain text through a system chooser that has no title.
                    val share = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, inviteLink)
                    context.startActivity(Intent.createChooser(share, null))
                })
            }
            3 -> {
                // The zoom State is read here, so this content recomposes whenever the zoom value
                // changes.
                val filterState = state as MutableState<Any?>
                ChannelSectionTabs(
                    posts = (primary as GarrotecViewModel).currentChannelPosts,
                    filter = secondary as ChannelFilter,
                    owner as ThemeColors,
                    currentZoom = (tertiary as State<Double>).value,
                    onFilterChange = { filterState.value = it }
                )
            }
            4 -> {
                val vm = owner as GarrotecViewModel
                val caption = secondary as MutableState<String>
                // Only "photo" and "video" produce a bubble; any other kind renders nothing.
                when ((state as MutableState<String>).value) {
                    "photo" -> PhotoUploadBubble((primary as MutableState<ByteArray?>).value, caption.value, vm.uploadProgress, vm.uploadBytesSent, vm.uploadTotalBytes, vm.uploadStage)
                    "video" -> VideoUploadBubble((tertiary as MutableState<Uri?>).value, caption.value, vm.uploadProgress, vm.uploadBytesSent, vm.uploadTotalBytes, vm.uploadStage)
                }
            }
            else -> {
                // This else branch handles caseIndex 5 and any other index, so an unknown index
                // falls into these casts.
                val menuExpanded = state as MutableState<Boolean>
                val items = owner as List<Any?>
                val selection = tertiary as SnapshotStateList<Any?>
                val launcher = secondary as ActivityLauncher<String>
                val createDialogVisible = primary as MutableState<Boolean>
                // Only items that are not already selected are appended.
                DropdownMenuItem(text = CAppName.selectItemText, onClick = { menuExpanded.value = false; selection.addAll(items.filterNot { it in selection }) })
                DropdownMenuItem(text = CAppName.importItemText, onClick = MediaPickerAction(launcher, menuExpanded, 0) as () -> Unit)
                // Only sets the shared flag; this class draws no dialog.
                DropdownMenuItem(text = CAppName.createItemText, onClick = { menuExpanded.value = false; createDialogVisible.value = true })
            }
        }
    }
}
