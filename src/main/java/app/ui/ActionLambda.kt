/*
 * Each branch casts arg1 and arg2 to the types that id expects, so a wrong pairing fails with
 * ClassCastException only when the click fires, not when the instance is built. Most branches
 * store a value into Compose state, forward an argument to a callback, or send a click to an
 * AppSession. The fallback branch toggles screen sharing. An instance is itself a () -> Unit, so
 * it can be passed wherever a plain callback is taken.
 */
package app.ui

import NetworkStats
import android.content.Context
import android.content.Intent
import android.media.projection.MediaProjectionManager
import android.os.SystemClock
import android.widget.Toast
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import app.attachment.PendingRequest
import app.call.ui.AccountSession
import app.call.ui.ClearSessionAction
import app.call.ui.LinkScreens
import app.devicekeys.DeviceRecord
import app.device.trust.MessageModel
import app.link.FolderFile
import app.link.TransferItem
import keyboard.ui.KeyboardController
import keyboard.ui.KeyboardSettings
import call.AudioRouter
import androidx.activity.result.ActivityResultLauncher
import gesture.ChatAction
import java.io.File
import keyboard.EditorState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import lios.AppSession
import lios.Button
import lios.LiosInvite
import lios.LiosRuntime
import lios.Permission
import lios.PermissionLevel
import lios.Video
import store.Category
import store.ItemCategory
import store.Label
import store.PendingUpdate
import store.StoreEntry
import su.garrotec.call.CallForegroundService
import su.garrotec.viewmodel.Message
import ui.chat.ChatAppearance
import ui.chat.OffsetHolder
import ui.chat.OffsetStore
import ui.chat.ReplyAnimationTracker
import ui.chat.SwitchLambda
import ui.lios.FetchIntoStateLambda
import ui.lios.gradientPalettes

// Click handler shared by several screens; actionId selects which action runs.
internal class ActionLambda(val actionId: Int, val arg1: Any?, val arg2: Any?) : () -> Unit {
    override fun invoke() {
        // Any id outside 0 to 28, including negative ones, falls through to the screen-sharing
        // branch at the end.
        when (actionId) {
            // Ids 0, 1 and 16 select an item by writing arg1 into the nullable state in arg2. arg1
            // is cast as non-null, so a null arg1 throws here.
            0 -> { (arg2 as MutableState<DeviceRecord?>).value = arg1 as DeviceRecord }
            1 -> { (arg2 as MutableState<PendingRequest?>).value = arg1 as PendingRequest }
            // add does not check for an existing entry, so clicking twice appends the same request
            // id twice.
            2 -> (arg1 as SnapshotStateList<String>).add((arg2 as PendingRequest).requestId)
            3 -> (arg1 as (Any?) -> Unit).invoke(arg2)
            4 -> (arg1 as (ChatAppearance) -> Unit).invoke(arg2 as ChatAppearance)
            // Only the editor's current selection is copied, wrapped as an AnnotatedString with no
            // styling.
            5 -> (arg1 as ClipboardManager).setText(AnnotatedString((arg2 as EditorState).selectedText()))
            6 -> {
                val s = arg1 as KeyboardSettings
                // The flag is flipped first, so both the saved preference and the toast text
                // reflect the new value. apply() writes the preference asynchronously.
                s.enabled.value = !s.enabled.value
                s.prefs.edit().putBoolean("enabled", s.enabled.value).apply()
                Toast.makeText(
                    arg2 as Context,
                    if (s.enabled.value) "Клавиатура Garrotec включена" else "Системная клавиатура",
                    Toast.LENGTH_SHORT,
                ).show()
            }
            // Focus is cleared before the callback runs.
            7 -> {
                (arg1 as FocusManager).clearFocus()
                (arg2 as () -> Unit).invoke()
            }
            8 -> {
                val o = (arg1 as OffsetHolder).centerOffset
                // An Unspecified center means nothing was measured, and the store is left as it
                // was. The callback below still runs in both cases. packedOffset receives an
                // uptime timestamp in milliseconds, not an offset.
                if (o != Offset.Unspecified) {
                    OffsetStore.offset = o
                    OffsetStore.packedOffset = SystemClock.uptimeMillis()
                }
                (arg2 as () -> Unit).invoke()
            }
            9 -> (arg1 as (ChatAction) -> Unit).invoke(arg2 as ChatAction)
            10 -> {
                val id = (arg1 as Message).id
                // A blank id skips the tracker. Bumping the counter means replying to the same id
                // twice still changes observed state, for example a count of 4 becomes 5.
                if (id.isNotBlank()) {
                    ReplyAnimationTracker.replyIdState.value = id
                    ReplyAnimationTracker.countState.value = ReplyAnimationTracker.countState.intValue + 1
                }
                (arg2 as () -> Unit).invoke()
            }
            // The callback runs before the editor state is transformed.
            11 -> {
                (arg1 as () -> Unit).invoke()
                (arg2 as KeyboardController).transformState { SwitchLambda(29)(it) as EditorState }
            }
            12 -> LinkScreens.openFile(arg1 as Context, (arg2 as TransferItem).file)
            13 -> (arg1 as (String) -> Unit).invoke((arg2 as FolderFile).id)
            14 -> (arg1 as (File) -> Unit).invoke(arg2 as File)
            // ClearSessionAction is built from the message model and run on the IO dispatcher, off
            // the click thread.
            15 -> (arg1 as CoroutineScope).launch(Dispatchers.IO) { ClearSessionAction(arg2 as MessageModel)() }
            16 -> { (arg2 as MutableState<AccountSession?>).value = arg1 as AccountSession }
            17 -> (arg1 as AppSession).sendClick((arg2 as Video).id, "play")
            // The permission's capability name is sent as the click action, next to the permission
            // id.
            18 -> { val p = arg2 as Permission; (arg1 as AppSession).sendClick(p.id, p.capability.name) }
            19 -> (arg1 as (LiosInvite) -> Unit).invoke(arg2 as LiosInvite)
            20 -> (arg1 as (Button) -> Unit).invoke(arg2 as Button)
            21 -> {
                // The session is closed before the callback runs.
                LiosRuntime.closeSession(arg1 as AppSession)
                (arg2 as () -> Unit).invoke()
            }
            // The fetch runs in the scope's own context, with no dispatcher override.
            22 -> (arg1 as CoroutineScope).launch { FetchIntoStateLambda(arg2 as MutableState<NetworkStats.RepairPlan?>)(this) }
            23 -> { val p = gradientPalettes; (arg2 as MutableState<PermissionLevel?>).value = arg1 as PermissionLevel }
            24 -> { val p = gradientPalettes; (arg2 as MutableState<ItemCategory?>).value = arg1 as ItemCategory }
            25 -> { val p = gradientPalettes; (arg2 as MutableState<StoreEntry?>).value = (arg1 as PendingUpdate).entry }
            26 -> { val p = gradientPalettes; (arg2 as MutableState<StoreEntry?>).value = arg1 as StoreEntry }
            // This toggles the category: clicking the selected one clears it. For example, state
            // "Games" and category "Games" give "". Any other category replaces the state with its
            // name.
            27 -> { val p = gradientPalettes; val s2 = arg2 as MutableState<String>; s2.value = if (s2.value == (arg1 as Category).name) "" else (arg1 as Category).name }
            // This toggles membership, for example {A} with A gives {}, and {A} with B gives {A,
            // B}. A new set is assigned so Compose sees the change.
            28 -> { val p = gradientPalettes; val s2 = arg2 as MutableState<Set<Label>>; s2.value = if (s2.value.contains(arg1 as Label)) s2.value - (arg1 as Label) else s2.value + (arg1 as Label) }
            else -> {
                // While sharing is active, this sends the stop action to the call foreground
                // service. Otherwise it asks for capture consent.
                if (AudioRouter.isSharing()) {
                    (arg1 as Context).startService(
                        Intent(arg1 as Context, CallForegroundService::class.java)
                            .setAction("garrotec.call.SCREEN_STOP"),
                    )
                } else {
                    // The capture intent opens the system consent screen, and its result goes to
                    // whatever callback the launcher in arg2 was registered with.
                    val mp = (arg1 as Context).getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
                    (arg2 as ActivityResultLauncher<Intent>).launch(mp.createScreenCaptureIntent())
                }
            }
        }
    }
}
