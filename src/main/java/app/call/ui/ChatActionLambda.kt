/*
 * Handles many unrelated screen actions through one Function0 object. Each constructor stores an
 * integer kind plus six loosely typed slots, and invoke switches on kind and casts the slots back
 * to the types that branch expects. Eight constructors fix the kind themselves and three take it
 * as a parameter, so a caller of those three must pass values whose types match the chosen branch,
 * or invoke fails with a ClassCastException. Several branches launch a job in the stored
 * CoroutineScope, often after setting primary to true, and hand it the same state objects; the
 * rest update Compose states directly. Branch 9 returns a Boolean and every other branch returns
 * Unit.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")
package app.call.ui

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaPlayer
import android.util.Base64
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.layout.RowScope as RowScopeInstance
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.SoftwareKeyboardController
import app.camera2.EditorSettings
import app.camera2.loadImageJob
import app.media2.SoundPlayer
import app.media2.VoiceRecorder
import app.ui.compose.AnimationSequence
import app.ui.compose.BitmapSubmitJob
import app.ui.compose.BotKeyboardButton
import app.ui.compose.DelayedTextReset
import app.ui.compose.MessageDialogs
import app.ui.compose.MusicMessage
import app.ui.compose.PlaybackCompletionListener2 as PlaybackCompletionListener
import app.ui.compose.SaveMediaJob
import app.ui.compose.submitComment
import app.util.PermissionCompat
import java.io.File
import lios.LiosRuntime
import NetworkStats.PlanDataItem
import NetworkStats.PlanDirItem
import NetworkStats.PlanFileItem
import NetworkStats.RepairPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ui.chat.AttachmentKind
import ui.lios.RefreshListLambda as RepairRunJob
import su.garrotec.network.GarrotecAPI
import su.garrotec.viewmodel.ChannelComment
import su.garrotec.viewmodel.GarrotecBot
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.deleteBots
import su.garrotec.viewmodel.Message

/** Общий обработчик действий экрана; ветка выбирается по [kind]. */
@Suppress("UNCHECKED_CAST")
class ChatActionLambda : Function0<Any?> {
    /**
     * Selects the branch in invoke: 0 to 13 have their own branches, and any other value,
     * including the 14 set by the last constructor, runs the else branch that plays a voice
     * preview.
     */
    val kind: Int
    /**
     * Its meaning depends on kind: a CoroutineScope, an Android Context, a GarrotecViewModel, a
     * HapticFeedback, a Message, a state or a fallback callback.
     */
    val context: Any?
    val label: Any?
    val primary: MutableState<Any?>
    val secondary: Any?
    val action: Any?
    val extra: Any?

    constructor(
        context: CoroutineScope,
        label: GarrotecAPI,
        extra: AccountSession,
        primary: MutableState<*>,
        secondary: MutableState<*>,
        action: MutableState<*>,
    ) {
        // Kind 0 keeps the scope, API and session together so invoke can build the job from them
        // and the four states at call time.
        this.kind = 0
        this.context = context
        this.label = label
        this.extra = extra
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
        this.action = action
    }

    /**
     * Kind 1 keeps a repair plan plus the states that its repair job reports through.
     */
    constructor(
        label: RepairPlan,
        context: CoroutineScope,
        primary: MutableState<*>,
        secondary: MutableState<*>,
        action: MutableState<*>,
        extra: MutableState<*>,
    ) {
        this.kind = 1
        this.label = label
        this.context = context
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
        this.action = action
        this.extra = extra
    }

    /**
     * Kind 8 takes six states and uses none of them for anything but a reset in invoke.
     */
    constructor(
        primary: MutableState<*>,
        secondary: MutableState<*>,
        action: MutableState<*>,
        context: MutableState<*>,
        label: MutableState<*>,
        extra: MutableState<*>,
    ) {
        this.kind = 8
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
        this.action = action
        this.context = context
        this.label = label
        this.extra = extra
    }

    /**
     * Kind 10 carries the recorded path state, the view model that sends it and the two int states
     * read and bumped after sending.
     */
    constructor(
        primary: MutableState<*>,
        context: GarrotecViewModel,
        label: Context,
        extra: MutableIntState,
        secondary: MutableState<*>,
        action: MutableIntState,
    ) {
        this.kind = 10
        this.primary = primary as MutableState<Any?>
        this.context = context
        this.label = label
        this.extra = extra
        this.secondary = secondary
        this.action = action
    }

    /**
     * Kind 13 keeps what submitComment needs, plus haptics for the long-press feedback.
     */
    constructor(
        context: HapticFeedback,
        label: Function2<*, *, *>,
        extra: MusicMessage,
        action: SoftwareKeyboardController,
        primary: MutableState<*>,
        secondary: MutableState<*>,
    ) {
        this.kind = 13
        this.context = context
        this.label = label
        this.extra = extra
        this.action = action
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
    }

    /**
     * Kind 12 keeps the bitmap, the suspend submit callback and an optional keyboard controller.
     */
    constructor(
        label: SoftwareKeyboardController?,
        context: CoroutineScope,
        primary: MutableState<*>,
        extra: Function2<*, *, *>,
        action: Bitmap,
        secondary: MutableState<*>,
    ) {
        this.kind = 12
        this.label = label
        this.context = context
        this.primary = primary as MutableState<Any?>
        this.extra = extra
        this.action = action
        this.secondary = secondary
    }

    /**
     * Generic constructor: the kind is given by the caller and the slots are filled positionally,
     * so they must line up with the casts in the matching branch of invoke.
     */
    constructor(
        context: Any?,
        primary: MutableState<*>,
        secondary: MutableState<*>,
        action: MutableState<*>,
        label: MutableState<*>,
        extra: MutableState<*>,
        kind: Int,
    ) {
        this.kind = kind
        this.context = context
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
        this.action = action
        this.label = label
        this.extra = extra
    }

    /**
     * Same as the previous generic constructor but with label as a plain value rather than a
     * state, for branches that read label directly.
     */
    constructor(
        context: Any?,
        label: Any?,
        primary: MutableState<*>,
        secondary: MutableState<*>,
        action: MutableState<*>,
        extra: MutableState<*>,
        kind: Int,
    ) {
        this.kind = kind
        this.context = context
        this.label = label
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
        this.action = action
        this.extra = extra
    }

    /**
     * Generic constructor for branches that launch work in a CoroutineScope and keep the other
     * slots untyped.
     */
    constructor(
        context: CoroutineScope,
        primary: MutableState<*>,
        label: Any?,
        extra: Any?,
        secondary: Any?,
        action: Any?,
        kind: Int,
    ) {
        this.kind = kind
        this.context = context
        this.primary = primary as MutableState<Any?>
        this.label = label
        this.extra = extra
        this.secondary = secondary
        this.action = action
    }

    /**
     * Kind 6 keeps the pressed button, its label and an optional click callback.
     */
    constructor(
        label: String,
        extra: ((BotKeyboardButton) -> Any?)?,
        action: BotKeyboardButton,
        context: CoroutineScope,
        primary: MutableState<*>,
        secondary: MutableState<*>,
    ) {
        this.kind = 6
        this.label = label
        this.extra = extra
        this.action = action
        this.context = context
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
    }

    /**
     * Kind 14 falls through to the else branch of invoke, which plays a Base64 voice clip from
     * label.
     */
    constructor(
        primary: MutableState<*>,
        rowScope: RowScopeInstance,
        secondary: MutableState<*>,
        context: Context,
        label: String,
        extra: MutableFloatState,
        action: Function0<*>,
    ) {
        this.kind = 14
        this.primary = primary as MutableState<Any?>
        this.secondary = secondary
        this.context = context
        this.label = label
        this.extra = extra
        this.action = action
    }

    /**
     * Reinterprets the slots for the current kind on every call; nothing is cached between calls.
     */
    override fun invoke(): Any? {
        when (this.kind) {
            0 -> {
                val session = this.extra as AccountSession
                val refreshCountState = this.secondary as MutableState<Any?>
                val errorMessageState = this.action as MutableState<Any?>
                val api = this.label as GarrotecAPI
                // The job receives the states themselves, not their values, so it can update the
                // UI after this method has returned.
                val job = RevokeResultHandler(api, session, this.primary as MutableState<String?>, refreshCountState as MutableState<Int>, errorMessageState as MutableState<String?>)
                (this.context as CoroutineScope).launch { job() }
                return Unit
            }

            1 -> {
                val repairPlan = this.label as RepairPlan
                val arrayList = ArrayList<String>()
                for (item in repairPlan.actions) {
                    val str = if (item is PlanFileItem) {
                        item.path
                    } else if (item is PlanDirItem) {
                        item.path
                    } else if (item is PlanDataItem) {
                        // Keeps only the part after "lios_data/" without trailing slashes, for
                        // example "x/lios_data/app1/" gives "app1"; a path without the marker
                        // gives "" and then null, so it is skipped.
                        item.path.substringAfter("lios_data/", "").trimEnd('/').ifEmpty { null }
                    } else {
                        null
                    }
                    if (str != null) arrayList.add(str)
                }
                // Turns duplicate paths into one entry so each appId is looked up once.
                val set = arrayList.toSet()
                // filter builds a new list, so closing sessions in the loop does not change the
                // collection being iterated.
                val matching = LiosRuntime.sessions.filter { set.contains(it.appId) }
                for (session in matching) {
                    LiosRuntime.closeSession(session)
                }
                // The busy flag is set before launch, so the UI shows work in progress at once,
                // and the job gets the same state to clear.
                this.primary.value = true
                val job = RepairRunJob(
                    repairPlan,
                    this.secondary as MutableState<List<*>>,
                    this.action as MutableState<Any?>,
                    this.primary as MutableState<Boolean>,
                    this.extra as MutableState<Int>,
                )
                (this.context as CoroutineScope).launch { job(this) }
                return Unit
            }

            2 -> {
                // Re-entry guard: while an earlier load is still marked busy, further calls do
                // nothing.
                if (this.primary.value as Boolean) {
                    return Unit
                }
                this.primary.value = true
                (this.context as CoroutineScope).launch { loadImageJob(
                    this@ChatActionLambda.label as (ByteArray) -> Unit,
                    this@ChatActionLambda.extra as () -> Unit,
                    this@ChatActionLambda.secondary as ByteArray,
                    this@ChatActionLambda.action as EditorSettings,
                    this@ChatActionLambda.primary as MutableState<Boolean>,
                ) }
                return Unit
            }

            3 -> {
                val secondaryState = this.secondary as MutableState<Any?>
                val actionState = this.action as MutableState<Any?>
                val extraState = this.extra as MutableState<Any?>
                // Closes only the first open layer in this order per call: the comment in primary,
                // then secondary, then action, then the comment in extra, and the callback in
                // context runs only if none of them is open.
                if ((this.primary.value as ChannelComment?) != null) {
                    this.primary.value = null
                } else if (secondaryState.value as Boolean) {
                    secondaryState.value = false
                } else if (actionState.value as Boolean) {
                    // Closing the action layer also empties the text held in label.
                    actionState.value = false
                    (this.label as MutableState<Any?>).value = ""
                } else if ((extraState.value as ChannelComment?) != null) {
                    extraState.value = null
                } else {
                    (this.context as Function0<*>).invoke()
                }
                return Unit
            }

            4 -> {
                // Marks the animation as running before the sequence starts.
                this.primary.value = true
                val job = AnimationSequence(
                    listOf(this.label, this.secondary, this.action) as List<Animatable<Float, androidx.compose.animation.core.AnimationVector1D>>,
                    this.extra as () -> Unit,
                )
                (this.context as CoroutineScope).launch { job(this) }
                return Unit
            }

            5 -> {
                val list = this.primary.value as List<GarrotecBot>
                // The ids are collected before deletion and before primary is emptied below, so
                // the selection check still sees the deleted bots.
                val set = list.map { it.id }.toSet()
                (this.context as GarrotecViewModel).deleteBots(this.primary.value as List<GarrotecBot>)
                val selectedBotState = this.secondary as MutableState<Any?>
                val selectedBot = selectedBotState.value as GarrotecBot?
                if (selectedBot != null) {
                    val id = selectedBot.id
                    // A selected bot with a null id is never cleared, even if it was in the
                    // deleted list.
                    if (id != null && set.contains(id)) {
                        selectedBotState.value = null
                    }
                }
                (this.action as MutableState<Any?>).value = emptySet<Any>()
                (this.label as MutableState<Any?>).value = false
                // After deletion the selection and the flags in label and extra are reset, so the
                // screen leaves its selection mode.
                this.primary.value = emptyList<Any>()
                (this.extra as MutableState<Any?>).value = false
                return Unit
            }

            6 -> {
                val pressedLabel = this.label as String
                // Shows the pressed label first; DelayedTextReset receives that label and both
                // states.
                this.primary.value = pressedLabel
                val secondaryState = this.secondary as MutableState<Any?>
                secondaryState.value = ""
                val onButtonClick = this.extra as ((BotKeyboardButton) -> Any?)?
                if (onButtonClick != null) onButtonClick.invoke(this.action as BotKeyboardButton)
                (this.context as CoroutineScope).launch { DelayedTextReset(pressedLabel, this@ChatActionLambda.primary as MutableState<String>, secondaryState as MutableState<String>) }
                return Unit
            }

            7 -> {
                val message = this.context as Message
                val garrotecViewModel = this.label as GarrotecViewModel
                // A message is treated as own when its sender equals the view model's public key.
                val isOwn = message.sender == garrotecViewModel.publicKey
                this.primary.value = message.id
                (this.secondary as MutableState<Any?>).value = MessageDialogs.previewText(message).take(120)
                val replySenderState = this.action as MutableState<Any?>
                val senderName: String?
                if (isOwn) {
                    // Own messages get the fixed name "Вы"; others take the current chat name,
                    // which may be null.
                    senderName = "Вы"
                } else {
                    senderName = garrotecViewModel.currentChatName
                }
                replySenderState.value = senderName
                (this.extra as MutableState<Any?>).value = null
                return Unit
            }

            8 -> {
                // Resets all six states to their empty values: false, empty list, null, null, ""
                // and false.
                this.primary.value = false
                (this.secondary as MutableState<Any?>).value = emptyList<Any>()
                (this.action as MutableState<Any?>).value = null
                (this.context as MutableState<Any?>).value = null
                (this.label as MutableState<Any?>).value = ""
                (this.extra as MutableState<Any?>).value = false
                return Unit
            }

            9 -> {
                // The checks short-circuit in order, so the recorder's start is tried only when no
                // flag is set, action is null, no start time is stored and RECORD_AUDIO is granted
                // (0 is PackageManager.PERMISSION_GRANTED).
                if (!(this.primary.value as Boolean)
                    && !((this.secondary as MutableState<*>).value as Boolean)
                    && ((this.action as MutableState<*>).value as String?) == null
                    && ((this.extra as MutableState<*>).value as Number).toLong() == 0L
                    && PermissionCompat.checkSelfPermission(
                        this.context as Context, "android.permission.RECORD_AUDIO"
                    ) == 0
                    && (this.label as VoiceRecorder).start()
                ) {
                    val context = this.context as Context
                    (this.extra as MutableState<Any?>).value = System.currentTimeMillis()
                    SoundPlayer.playSound(context, SoundPlayer.sounds?.tapSoundId, 0.5f)
                    // true tells the caller that recording started; any failed check or a false
                    // from start gives false.
                    return true
                }
                return false
            }

            10 -> {
                val voicePath = this.primary.value as String?
                val mutableIntState = this.extra as MutableIntState
                if (voicePath != null) {
                    // The int value is read before it is reset below, so the send gets the value
                    // captured during recording.
                    val it = mutableIntState.intValue
                    (this.context as GarrotecViewModel).sendVoice(voicePath, it)
                    MessageDialogs.setSelectedFileAndBump(
                        this.secondary as MutableState<Any?>,
                        this.action as MutableIntState,
                        AttachmentKind.VOICE
                    )
                    SoundPlayer.playSwish(this.label as Context)
                }
                // The path and the counter are cleared even when there was nothing to send.
                this.primary.value = null
                mutableIntState.intValue = 0
                return Unit
            }

            11 -> {
                // Same busy guard as branch 2: a save already in progress blocks a second one.
                if (this.primary.value as Boolean) {
                    return Unit
                }
                this.primary.value = true
                val job = SaveMediaJob(
                    this.label as Context,
                    this.extra as String,
                    this.secondary as String,
                    this.action as String,
                    this.primary as MutableState<Boolean>,
                )
                (this.context as CoroutineScope).launch { job(this) }
                return Unit
            }

            12 -> {
                // The busy flag is set before the keyboard is hidden and the submit job starts.
                this.primary.value = true
                val softwareKeyboardController = this.label as SoftwareKeyboardController?
                if (softwareKeyboardController != null) softwareKeyboardController.hide()
                val job = BitmapSubmitJob(
                    this.extra as suspend (Bitmap) -> Any?,
                    this.action as Bitmap,
                    this.primary as MutableState<Boolean>,
                    this.secondary as MutableState<Any?>,
                )
                (this.context as CoroutineScope).launch { job(this) }
                return Unit
            }

            13 -> {
                val hapticFeedback = this.context as HapticFeedback
                // Gives long-press haptic feedback before submitComment runs.
                hapticFeedback.performHapticFeedback(HapticFeedbackType.LongPress)
                submitComment(
                    this.label as ((String, String) -> Unit)?,
                    this.extra as MusicMessage,
                    this.action as SoftwareKeyboardController,
                    this.primary as MutableState<String>,
                    this.secondary as MutableState<List<su.garrotec.viewmodel.MusicComment>>
                )
                return Unit
            }

            else -> {
                val context = this.context as Context
                val encoded = this.label as String
                val progressState = this.extra as MutableFloatState
                val playerState = this.primary
                val player = playerState.value as MediaPlayer?
                val playingState = this.secondary as MutableState<Any?>
                // Toggle: a player that is playing is paused and nothing else happens.
                if (player != null && playingState.value as Boolean) {
                    player.pause()
                    playingState.value = false
                    return Unit
                }
                if (player != null) {
                    // An existing paused player resumes instead of being rebuilt.
                    player.start()
                    playingState.value = true
                } else {
                    // Declared outside runCatching so the failure handler can release the player
                    // and delete the file even when a later step throws.
                    var tempFile: File? = null
                    var createdPlayer: MediaPlayer? = null
                    runCatching {
                        val file = File.createTempFile("voice_preview", ".m4a", context.cacheDir)
                        tempFile = file
                        // The clip is decoded from Base64 with DEFAULT flags and written to a
                        // fresh temp file in the cache directory.
                        file.writeBytes(Base64.decode(encoded, Base64.DEFAULT))
                        val newPlayer = MediaPlayer()
                        createdPlayer = newPlayer
                        newPlayer.setDataSource(file.absolutePath)
                        newPlayer.prepare()
                        newPlayer.start()
                        // The completion listener gets the file, the player and the states, so it
                        // can act on them when playback ends.
                        newPlayer.setOnCompletionListener(
                            PlaybackCompletionListener(playerState, file, newPlayer, playingState, progressState)
                        )
                        // The states change only after a successful start; on failure playerState
                        // stays null, so the next call tries to create a player again.
                        playerState.value = newPlayer
                        playingState.value = true
                        newPlayer
                    }.onFailure {
                        // On any failure the partly built player is released, the temp file is
                        // deleted and the callback in action is run.
                        createdPlayer?.release()
                        tempFile?.delete()
                        (this.action as Function0<*>).invoke()
                    }
                }
                return Unit
            }
        }
    }
}
