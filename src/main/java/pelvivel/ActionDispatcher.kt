/*
 * Runs one of many UI actions as a single no-argument callback, choosing the branch by caseId and
 * casting the three untyped slots to whatever that branch needs. The slots carry shared state
 * holders such as Compose states, the clipboard, coroutine scopes, sessions and callbacks, so each
 * invoke reads and writes state owned by the caller. A slot whose type does not fit its caseId
 * fails with ClassCastException only when invoke runs, not at construction. Within a branch, the
 * order of state resets and callbacks decides what observers see first.
 */
package pelvivel

import app.call.ui.RevokeSessionCall
import app.channelpost.ChannelCategory
import ui.chat.OffsetHolder
import ui.chat.OffsetStore
import app.compose.ModifierHelper.setIntState
import app.ui.compose.ActionItem
import app.ui.compose.MessageContent.Companion.setIsVisible as setShown
import call.AudioRouter
import keyboard.ui.KeyboardController
import keyboard.EditorState
import keyboard.TextEditor
import keyboard.EditAction
import lios.AppSession
import lios.MediaItem
import lios.Media
import lios.Items
import lios.Choice
import lios.Option
import su.garrotec.MainActivity
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.net.Uri
import android.os.Build
import android.os.SystemClock

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The meaning of primary, secondary and tertiary changes per caseId, and only the casts in invoke
 * give them types, so whoever builds an instance must pair each caseId with matching slot objects.
 */
internal class ActionDispatcher(
    private val primary: Any?,
    private val secondary: Any?,
    private val tertiary: Any?,
    private val caseId: Int,
) : () -> Unit {
    override fun invoke() {
        when (caseId) {
            // Writes the option's value into the store under the tab's variable.
            0 -> (primary as StateStore).putState((secondary as Tabs).variable, (tertiary as SelectOption).value)
            1 -> (primary as StateStore).putState((secondary as Tabs).variable, (tertiary as SelectOption).value)
            // Cut: the selected text is read and copied before replaceSelection removes it, and
            // the new field value puts the cursor at the result's selEnd with nothing selected.
            2 -> (primary as ClipboardManager).setText(AnnotatedString((secondary as EditorState).selectedText())).also {
                (tertiary as (TextFieldValue) -> Unit).invoke(
                    TextEditor.replaceSelection(secondary, "").let { TextFieldValue(it.text, TextRange(it.selEnd)) }
                )
            }
            3 -> {
                val state = primary as MutableState<Pair<Long, TextFieldValue>?>
                // The pending pair fires its callback only while the field text still equals the
                // stored snapshot, and the pair is cleared only on that match.
                state.value?.takeIf { it.second.text == (secondary as TextFieldValue).text }?.let { p ->
                    (tertiary as (Long) -> Unit).invoke(p.first)
                    state.value = null
                }
            }
            4 -> {
                // The threshold is converted to pixels using this pointer scope's density, so at
                // density 2 a total drag of -60 px triggers the callback and -30 px does not.
                val thresholdPx = (primary as PointerInputScope).run { (-24.dp).toPx() }
                val totalDrag = tertiary as MutableState<Float>
                if (totalDrag.value < thresholdPx) (secondary as () -> Unit).invoke()
                // Reset whether or not the callback ran, so the next gesture accumulates from
                // zero.
                totalDrag.value = 0f
            }
            // Focus is cleared before either callback runs; the send callback wins when it is
            // non-null, otherwise attach runs.
            5 -> {
                (primary as FocusManager).clearFocus()
                val send = secondary as (() -> Unit)?
                val attach = tertiary as () -> Unit
                (send ?: attach).invoke()
            }
            6 -> {
                setIntState(tertiary as MutableIntState, 1)
                val pos = (primary as OffsetHolder).centerOffset
                // An unspecified centre is not recorded; otherwise the shared OffsetStore gets the
                // position and an uptime timestamp before the callback can read them.
                if (pos != Offset.Unspecified) { OffsetStore.offset = pos; OffsetStore.packedOffset = SystemClock.uptimeMillis() }
                (secondary as () -> Unit).invoke()
            }
            // Toggles the message id in the selection by assigning a new list, so an id already
            // present is removed and any other is appended, then the flag is turned off.
            7 -> (secondary as MutableState<List<String>>).let { sel ->
                (primary as Message).let { msg ->
                    sel.value = if (sel.value.contains(msg.id)) sel.value - msg.id else sel.value + msg.id
                }
                (tertiary as MutableState<Boolean>).value = false
            }
            // The flag is turned off right away without waiting for the launched animation to
            // finish.
            8 -> {
                (primary as CoroutineScope).launchSpring(secondary as Animatable<Float, AnimationVector1D>)
                (tertiary as MutableState<Boolean>).value = false
            }
            // Paste happens only for non-empty clipboard text, which replaces the whole text with
            // the cursor at its end, e.g. "abc" gives selStart = selEnd = 3; the callback runs
            // only after a paste.
            9 -> {
                (primary as ClipboardManager).getText()?.text?.takeIf { it.isNotEmpty() }?.let {
                    (secondary as KeyboardController).transformState { st -> st.copy(text = it, selStart = it.length, selEnd = it.length) }
                    (tertiary as () -> Unit).invoke()
                }
            }
            10 -> {
                val newText = tertiary as String
                (primary as KeyboardController).transformState { st -> st.copy(text = newText, selStart = newText.length, selEnd = newText.length) }
                (secondary as () -> Unit).invoke()
            }
            11 -> {
                (primary as KeyboardController).applyTool(secondary as EditAction)
                (tertiary as () -> Unit).invoke()
            }
            // The pending pair is cleared synchronously so the UI updates at once, while the
            // suspend revoke call runs on the IO dispatcher.
            12 -> {
                (secondary as MutableState<Pair<Any, Any>?>).value = null
                val revoke = tertiary as RevokeSessionCall
                (primary as CoroutineScope).launch(Dispatchers.IO) {
                    revoke()
                }
            }
            13 -> (primary as AppSession).send((secondary as Items).id, tertiary as String)
            14 -> (primary as AppSession).send((secondary as Media).id, (tertiary as MediaItem).src)
            15 -> (primary as AppSession).sendEvent(kind = "change", id = (secondary as Choice).id, value = tertiary as String)
            16 -> {
                // On API 31 and above this cycles the communication device; otherwise, or when no
                // switch succeeds, it falls back to toggling the speakerphone.
                val ctx = primary as Context
                var nextShortName: String? = null
                // API 31+: best-effort циклический перебор доступных audio-устройств.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    val audioManager = ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                    val devices = AudioRouter.devices(ctx)
                    if (devices.isNotEmpty()) {
                        val currentId = audioManager.communicationDevice?.id
                        // When the current device is not listed, the search falls back to the
                        // entry titled "Телефон"; if that is missing too, idx stays -1 and the
                        // next device is index 0.
                        var idx = devices.indexOfFirst { it.id == currentId }
                        if (idx < 0) idx = devices.indexOfFirst { it.title == "Телефон" }
                        // Modulo wraps the cycle: with 3 devices and the current one at index 2,
                        // (2 + 1) % 3 picks index 0.
                        val nextDevice = devices[(idx + 1) % devices.size]
                        // The platform device object with the same id must be among the available
                        // ones, and the name is kept only if setCommunicationDevice reports
                        // success.
                        val targetSys = audioManager.availableCommunicationDevices.firstOrNull { it.id == nextDevice.id }
                        if (targetSys != null && audioManager.setCommunicationDevice(targetSys)) {
                            nextShortName = nextDevice.title
                        }
                    }
                }
                if (nextShortName != null) {
                    // API 31+: сохраняем устройство, которое реально выбрали в цикле.
                    (secondary as MutableState<String?>).value = nextShortName
                } else {
                    // AudioRouter.speakerOn is a shared flag; it is flipped, then mirrored to
                    // AudioManager and to the UI state.
                    AudioRouter.speakerOn = !AudioRouter.speakerOn
                    (ctx.getSystemService(Context.AUDIO_SERVICE) as AudioManager).isSpeakerphoneOn = AudioRouter.speakerOn
                    (tertiary as MutableState<Boolean>).value = AudioRouter.speakerOn
                }
            }
            17 -> {
                // Элементы в порядке списка, но только выбранные
                val selection = primary as SnapshotStateList<Any?>
                // Iterating the full list keeps list order rather than selection order, e.g. list
                // [a, b, c] with selection [c, a] yields [a, c].
                val selected = mutableListOf<Any?>()
                (tertiary as State<List<Any?>>).value.forEach { m ->
                    if (selection.contains(m)) {
                        selected.add(m)
                    }
                }
                // The selection is cleared before the callback, which receives the separately
                // built list.
                selection.clear()
                (secondary as (List<Any?>) -> Unit)(selected)
            }
            18 -> {
                val url = "https://orvella.example/delete-account"
                val parsedUri = runCatching { Uri.parse(url.trim()) }.getOrNull()
                // Only an https URI with a host and no user info yields an intent; NEW_TASK is
                // added because the Context used to start it need not be an Activity.
                val openIntent = parsedUri
                    ?.takeIf { it.scheme == "https" && !it.host.isNullOrBlank() && it.userInfo == null }
                    ?.let { Intent(Intent.ACTION_VIEW, it).addCategory(Intent.CATEGORY_BROWSABLE).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK) }
                val errorState = secondary as MutableState<String?>
                if (openIntent == null) {
                    errorState.value = "Не настроена HTTPS-ссылка на страницу удаления аккаунта."
                } else {
                    // A failure to start the activity is caught and turned into the error message;
                    // a successful start leaves any earlier message in place.
                    runCatching { (tertiary as Context).startActivity(openIntent) }.exceptionOrNull()?.let {
                        errorState.value = "Не удалось открыть браузер. Откройте https://orvella.example/delete-account вручную."
                    }
                }
            }
            // Copies the current string to the clipboard, then sets the flag.
            19 -> {
                (primary as ClipboardManager).setText(AnnotatedString((secondary as MutableState<String>).value))
                (tertiary as MutableState<Boolean>).value = true
            }
            // The flag is cleared before the callback receives the string.
            20 -> {
                (tertiary as MutableState<Boolean>).value = false
                (primary as (String) -> Unit).invoke(secondary as String)
            }
            // The float state is zeroed immediately while the animatable springs back to 0 in a
            // launched coroutine.
            21 -> {
                (secondary as MutableFloatState).floatValue = 0f
                (primary as CoroutineScope).launch { (tertiary as Animatable<Float, AnimationVector1D>).animateTo(0f, spring(stiffness = Spring.StiffnessMedium)) }
            }
            22 -> (primary as (String, List<Any?>) -> Unit).invoke((secondary as MutableState<String>).value, (tertiary as MutableState<List<Any?>>).value)
            23 -> {
                // toggle: если категория та же — сбрасываем
                (primary as (String) -> Unit).invoke(
                    if ((secondary as String) == (tertiary as ChannelCategory).id) "" else (tertiary as ChannelCategory).id
                )
            }
            // The 100 ms tween is launched without waiting, so the item's action runs while the
            // animation is still playing.
            24 -> {
                (primary as CoroutineScope).launch { (tertiary as Animatable<Float, AnimationVector1D>).animateTo(0f, tween(100)) }
                (secondary as ActionItem).run()
            }
            25 -> {
                // A safe cast: when the Context is not that activity, the call is not accepted and
                // a toast is shown instead.
                val activity = primary as? MainActivity
                val model = secondary as GarrotecViewModel
                if (activity != null) {
                    val incoming = tertiary as GarrotecViewModel.IncomingCallData
                    activity.acceptCall(model, incoming.isVideo)
                } else {
                    model.setToast("Откройте Orvella, чтобы подтвердить доступ для звонка")
                }
            }
            26 -> {
                // Hides first, then replaces the list with just the given bot.
                setShown(secondary as MutableState<Boolean>, false)
                (tertiary as MutableState<List<GarrotecBot>>).value = listOf(primary as GarrotecBot)
            }
            27 -> (primary as (GarrotecBot, String) -> Unit).invoke(secondary as GarrotecBot, (tertiary as MutableState<String>).value)
            else -> {
                // Handles caseId 28 and any other unmatched value: non-blank text goes to the
                // callback, while blank text such as "  " sets the int state to 1 instead.
                val text = (secondary as State<String>).value
                if (text.isNotBlank()) (primary as (String) -> Unit).invoke(text) else setIntState(tertiary as MutableIntState, 1)
            }
        }
    }

    /**
     * The target is computed from the value at the moment of the call, so repeated calls each move
     * 48 lower than wherever the animation currently is.
     */
    private fun CoroutineScope.launchSpring(anim: Animatable<Float, AnimationVector1D>) {
        launch { anim.animateTo(anim.value - 48f, spring(stiffness = Spring.StiffnessMediumLow)) }
    }
}
