/*
 * Runs one of many UI event handlers as a single no-argument function, choosing the behaviour by
 * an integer kind and reading up to four loosely typed arguments. Each branch casts arg1 to arg4
 * to the types it expects, so the caller must pass values in exactly the order and types that
 * branch uses, or invoking it throws a ClassCastException. Most branches update Compose state
 * holders, call view model methods or launch Android intents. No state is kept between calls apart
 * from what the passed-in state holders carry.
 */
package pelvivel

import ui.chat.ChatPinStore
import app.attachment.KeyStatus
import app.channelpost.ChannelPostFile
import app.ui.compose.BotPaymentRequest
import app.ui.compose.DeleteDialogState
import app.ui.compose.DocumentActions
import app.ui.compose.StateUpdateHandler
import pelvivel.createShareIntent
import pelvivel.launchVideoCapture
import app.link.TransferManager
import app.chat.ChatFolder
import ui.lios.MapValueLookup
import ui.lios.UiActionHandler
import lios.AppCapability
import lios.AppSession
import lios.BundleFiles
import lios.Board
import lios.Button
import lios.SessionRecord as Checkpoint
import lios.FieldCollector
import lios.Gesture
import lios.LiosApp
import lios.LiosRuntime
import lios.PermissionLevel
import lios.RunState
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import pelvivel.HexFormat

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.widget.Toast

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.platform.SoftwareKeyboardController
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp

import kotlin.jvm.internal.Ref
import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import su.garrotec.viewmodel.ChannelPost
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecDocument
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message
import su.garrotec.viewmodel.deleteDocument
import su.garrotec.viewmodel.deleteServerKeyBackup
import su.garrotec.viewmodel.downloadChannelPostFile
import su.garrotec.viewmodel.grantBotAccess
import su.garrotec.viewmodel.renameDocument
import su.garrotec.viewmodel.verifyPeerKey

/**
 * The kind field selects the branch in invoke, and arg1 to arg4 mean something different for each
 * kind; a kind outside 0 to 28 falls to the else branch.
 */
class DispatchingAction(
    val kind: Int,
    val arg1: Any?,
    val arg2: Any?,
    val arg3: Any?,
    val arg4: Any?,
) : () -> Unit {
    /**
     * Reorders its parameters: first becomes arg1, second becomes arg2, callback becomes arg3 and
     * state becomes arg4, so callers list the callback before the second value.
     */
    constructor(first: Any?, callback: Function1<*, *>?, second: Any?, state: MutableState<*>?, kind: Int) : this(kind, first, second, callback, state)

    /**
     * Always builds kind 10 with arg1 as the file pair, arg2 as the context, arg3 as the post file
     * and arg4 as the view model; the RowScope parameter is accepted but not stored.
     */
    constructor(file: Pair<*, *>?, rowScope: RowScope?, context: Context?, postFile: ChannelPostFile?, viewModel: GarrotecViewModel?) : this(10, file, context, postFile, viewModel)

    /**
     * Each branch reads its arguments only when it runs, so a wrong argument type shows up on
     * invocation, not on construction.
     */
    override fun invoke() {
        when (kind) {
            // The glow restart is launched in the coroutine scope and does not block, so the
            // item's action runs right away while the animation snaps to 1 and fades back to 0; a
            // null action only plays the glow.
            0 -> {
                val glow = arg4 as Animatable<Float, AnimationVector1D>
                (arg1 as CoroutineScope).launch { glow.snapTo(1f); glow.animateTo(0f) }
                val action = (arg2 as PelviVelItem).action
                if (action != null) (arg3 as (PelviVelAction) -> Unit)(action)
            }
            // Haptic feedback fires first, then the callback gets the message id and the arg4
            // string.
            1 -> { (arg1 as HapticFeedback).performHapticFeedback(HapticFeedbackType.TextHandleMove); (arg2 as (String, String) -> Unit)((arg3 as Message).id, arg4 as String) }
            // Swipe release: the offset is compared with 36dp in pixels, e.g. at density 2 the
            // threshold is 72px, so -80 calls arg2, 80 calls arg3 and 50 calls neither; the offset
            // always resets to 0 afterwards.
            2 -> {
                val threshold = with(arg1 as Density) { 36.dp.toPx() }
                val offset = arg4 as MutableState<Float>
                if (offset.value < -threshold) (arg2 as () -> Unit)() else if (offset.value > threshold) (arg3 as () -> Unit)()
                offset.value = 0f
            }
            // The dialog flag is cleared before launching, so it closes even if the picker fails
            // to start.
            3 -> {
                val launcher = arg2 as ActivityLauncher<Array<String>>
                (arg1 as MutableState<Boolean>).value = false
                val launched = runCatching {
                    launcher.launch(arrayOf("application/octet-stream", "application/x-pak"))
                }
                // When the picker cannot open, the pending file callback is answered with null and
                // then dropped, so the caller is not left waiting, and an error message is shown
                // through arg4.
                if (launched.exceptionOrNull() != null) {
                    val cb = arg3 as MutableState<ValueCallback<Any?>?>
                    cb.value?.onReceiveValue(null)
                    cb.value = null
                    (arg4 as MutableState<String?>).value = "Не удалось открыть системный выбор файлов."
                }
            }
            // A null session from startSession means the checkpoint was rejected; only a non-null
            // session replaces the current one.
            4 -> {
                val started = LiosRuntime.startSession(arg1 as LiosApp, arg2 as Checkpoint?)
                if (started == null) (arg3 as MutableState<String?>).value = "Восстановить не получилось — контрольная точка не прошла проверку"
                else (arg4 as MutableState<AppSession?>).value = started
            }
            // The session is cleared first; arg3 then runs only when a checkpoint exists and the
            // session had not reached CLOSED.
            5 -> {
                (arg4 as MutableState<AppSession?>).value = null
                if (arg1 as Checkpoint? != null && (arg2 as AppSession).runState != RunState.CLOSED) (arg3 as () -> Unit)()
            }
            6 -> {
                val b = (arg2 as BundleFiles).manifest
                val choice = arg3 as SnapshotStateMap<AppCapability, Boolean>
                val granted = b.permissions.filter { k -> (choice[k] ?: k.defaultValue) && k.defaultValue }.toSet()
                (arg1 as (Set<AppCapability>, PermissionLevel?) -> Unit)(
                    granted,
                    (arg4 as MutableState<PermissionLevel?>).value,
                )
            }
            // Direction follows the larger axis, and a tie counts as vertical; e.g. dx=30, dy=-20
            // gives "right", and because 30+20=50 is above 40 the swipe is sent, while dx=20,
            // dy=15 (sum 35) sends nothing.
            7 -> {
                val dx = (arg1 as Ref.FloatRef).element; val dy = (arg2 as Ref.FloatRef).element
                val dir = if (abs(dx) > abs(dy)) { if (dx > 0f) "right" else "left" }
                else { if (dy > 0f) "down" else "up" }
                if (abs(dx) + abs(dy) > 40f) (arg3 as AppSession).sendEvent("gesture", (arg4 as Gesture).gestureId, "swipe|$dir")
            }
            // Empty entries from the comma list are dropped, so "a,,b" yields fields a and b.
            // These are registered with the collector and then turned into newline-joined lines by
            // the MapValueLookup transform over the arg4 map.
            8 -> {
                val b = arg1 as Button
                val with = b.with.split(',').filter { it.isNotEmpty() }; (arg2 as FieldCollector).addFields(with)
                val fields = with.joinToString("\n", transform = MapValueLookup(arg4 as Map<String, Any?>, 1) as (String) -> CharSequence)
                (arg3 as AppSession).sendClick(b.id, fields)
            }
            9 -> {
                // Width is clamped to at least 1 to avoid dividing by zero, and both coordinates
                // are divided by width; e.g. with w=500 the point (250,100) becomes (500,200).
                val w = (arg4 as MutableState<Float>).value.coerceAtLeast(1f)
                // Stroke points scaled to a 0..1000 grid relative to the canvas size
                val pts = (arg1 as SnapshotStateList<Offset>).map { val x = (it.x / w * 1000f).toInt(); val y = (it.y / w * 1000f).toInt(); x to y }
                if (pts.isNotEmpty()) {
                    val board = arg3 as Board
                    // Drop points closer than 4 units (Manhattan distance) to the previous kept one
                    val coalesced = ArrayList<Pair<Int, Int>>()
                    // A point is kept only if its Manhattan distance from the last kept point is
                    // at least 4; the first point is always kept.
                    for (p in pts) {
                        val last = coalesced.lastOrNull()
                        if (last == null || abs(last.first - p.first) + abs(last.second - p.second) >= 4) coalesced.add(p)
                    }
                    // A lone point is doubled so even a tap is sent as a two-point stroke.
                    if (coalesced.size == 1) coalesced.add(coalesced[0])
                    // The colour is masked to its low 24 bits and printed as six hex digits, e.g.
                    // 0xFF112233 gives "112233". At most 400 coalesced points are encoded.
                    val args = "%06x|%d|".format(0xffffff and board.color, board.strokeWidth) +
                        coalesced.take(400).joinToString(";", transform = HexFormat(24) as (Pair<Int, Int>) -> CharSequence)
                    (arg2 as (String, String, String) -> Unit)("draw", board.id, args)
                }
            }
            10 -> (arg2 as Context).let { c ->
                val intent = Intent(Intent.ACTION_VIEW).run {
                    setDataAndType((arg1 as Pair<Uri, String>).first, (arg1 as Pair<Uri, String>).second.ifBlank { "*/*" }); addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                // If no activity can handle the chooser, the failure is caught and reported
                // through the view model toast instead of crashing.
                runCatching { c.startActivity(Intent.createChooser(intent, (arg3 as ChannelPostFile).name)) }.onFailure { (arg4 as GarrotecViewModel).setToast("Нет приложения, чтобы открыть этот файл") }
            }
            // Loading is set before the download starts; the handler receives both the loading
            // state and the arg4 state.
            11 -> {
                val loading = arg3 as MutableState<Boolean>
                loading.value = true
                (arg1 as GarrotecViewModel).downloadChannelPostFile(arg2 as ChannelPost, StateUpdateHandler(1, loading as MutableState<Any?>, arg4 as MutableState<Any?>))
            }
            // Runs only when the id is non-null; both text values are trimmed before the callback.
            12 -> (arg1 as Long?)?.let { id -> (arg2 as (String, Long, String) -> Unit)((arg3 as MutableState<String>).value.trim(), id, (arg4 as MutableState<String>).value.trim()) }
            // The confirmation flag is cleared and the deleting flag is set before the backup
            // deletion is requested; the handler receives the context and the deleting flag.
            13 -> {
                (arg2 as MutableState<Boolean>).value = false
                val deleting = arg3 as MutableState<Boolean>
                deleting.value = true
                (arg1 as GarrotecViewModel).deleteServerKeyBackup(UiActionHandler(1, arg4 as Context, deleting))
            }
            // The status is read again after verifying, and the arg4 callback runs only if it is
            // now VERIFIED.
            14 -> {
                val vm = arg1 as GarrotecViewModel
                val peerKey = arg2 as String
                vm.verifyPeerKey(peerKey)
                val status = arg3 as MutableState<KeyStatus?>
                status.value = vm.keyStatus(peerKey)
                if (status.value == KeyStatus.VERIFIED) (arg4 as () -> Unit)()
            }
            // The code is passed to grantBotAccess before it is reset to empty, so the grant uses
            // the value that was typed.
            15 -> {
                val code = arg3 as MutableState<String>
                (arg1 as GarrotecViewModel).grantBotAccess(arg2 as GarrotecBot, code.value)
                (arg4 as MutableState<Any?>).value = null
                code.value = ""
            }
            // Passes the current values of the two text states and the int state to the callback.
            16 -> (arg1 as (String, String, Int) -> Unit)((arg2 as MutableState<String>).value, (arg3 as MutableState<String>).value, (arg4 as MutableIntState).intValue)
            // Copies the arg2 text to the clipboard and then shows arg4 as a short toast.
            17 -> { (arg1 as ClipboardManager).setText(AnnotatedString(arg2 as String)); Toast.makeText(arg3 as Context, arg4 as String, Toast.LENGTH_SHORT).show() }
            // Builds a share intent for the bitmap with the arg3 text and opens a chooser titled
            // with arg4.
            18 -> { val ctx = arg1 as Context; ctx.startActivity(Intent.createChooser(createShareIntent(ctx, arg2 as Bitmap, arg3 as String), arg4 as String)) }
            // Rename is requested only for a non-blank name that differs from the current folder
            // name; arg2 runs in every case.
            19 -> {
                val name = arg4 as MutableState<String>
                if (name.value.isNotBlank() && name.value != (arg1 as ChatFolder).folderName) (arg3 as (String) -> Unit)(name.value)
                (arg2 as () -> Unit)()
            }
            // The flag is cleared before focus is requested, and focus is requested before the
            // keyboard is shown; a null keyboard controller only skips showing it.
            20 -> {
                (arg2 as MutableState<Boolean>).value = false
                val focus = arg3 as FocusRequester
                val kc = arg4 as SoftwareKeyboardController?
                (arg1 as CoroutineScope).launch { focus.requestFocus(); kc?.show() }
            }
            21 -> launchVideoCapture(arg1 as Context, arg2 as ActivityLauncher<Uri>, arg3 as MutableState<Uri?>, arg4 as GarrotecViewModel)
            // The callback message is always sent; the checkout URL is stored only when it is not
            // blank, and the request state is cleared last.
            22 -> {
                val rp = arg2 as BotPaymentRequest
                (arg1 as GarrotecViewModel).sendMessage(rp.callback)
                if (rp.checkoutUrl.isNotBlank()) (arg3 as MutableState<String?>).value = rp.checkoutUrl
                (arg4 as MutableState<Any?>).value = null
            }
            // An ALL dialog state runs arg1 with no arguments; any other state, including null,
            // passes the selected set to arg3.
            23 -> { if ((arg4 as MutableState<DeleteDialogState?>).value == DeleteDialogState.ALL) (arg1 as () -> Unit)() else (arg3 as (Set<*>) -> Unit)(arg2 as Set<*>) }
            // Dictated text is appended after the existing input with its trailing whitespace
            // removed, e.g. "hi  " plus "there" gives "hi there"; blank input is replaced
            // outright.
            24 -> {
                val spoken = arg3 as MutableState<String>
                if (spoken.value.isNotEmpty()) {
                    val input = arg4 as MutableState<String>
                    input.value = if (input.value.isBlank()) spoken.value else "${input.value.trimEnd()} ${spoken.value}"
                    // The stored draft for the current chat is removed both from preferences and
                    // through TransferManager, and the spoken buffer is emptied so the same text
                    // is not appended twice.
                    val editor = (arg1 as SharedPreferences).edit()
                    val vm = arg2 as GarrotecViewModel
                    editor.remove("chat_draft:" + (vm.currentChatId ?: "")).apply()
                    TransferManager.saveDraft(vm.currentChatId ?: "", "")
                    spoken.value = ""
                }
            }
            // Resets the four states: arg1 to null, the counter to 0 and both strings to empty.
            25 -> {
                (arg1 as MutableState<Any?>).value = null
                (arg2 as MutableIntState).intValue = 0
                (arg3 as MutableState<String>).value = ""
                (arg4 as MutableState<String>).value = ""
            }
            // The pinned message id is saved under a per-chat key, and the counter is incremented
            // so anything observing it sees a change.
            26 -> {
                val chatId = (arg2 as GarrotecViewModel).currentChatId ?: ""
                val messageId = (arg3 as Message).id
                (arg1 as ChatPinStore).prefs.edit().putString("pinned:$chatId", messageId).apply()
                val refresh = arg4 as MutableState<Int>
                refresh.value = refresh.value + 1
            }
            // arg1 runs before the document is opened with the arg4 string.
            27 -> { (arg1 as () -> Unit)(); ((arg2 as DocumentActions).onOpen as (GarrotecDocument, String) -> Unit)(arg3 as GarrotecDocument, arg4 as String) }
            // Renames the document with the current text, then clears the arg4 state.
            28 -> { (arg1 as GarrotecViewModel).renameDocument((arg2 as GarrotecDocument).docId, (arg3 as MutableState<String>).value); (arg4 as MutableState<Any?>).value = null }
            else -> { (arg2 as MutableState<Any?>).value = null; (arg1 as List<String>).forEach { id -> (arg3 as SnapshotStateList<String>).remove(id); (arg4 as GarrotecViewModel).deleteDocument(id) } }
        }
    }
}
