/*
 * Bridges chat UI events to their handlers through one callable class whose behaviour is fixed by
 * mode. Each secondary constructor sets the mode and fills every lateinit field, and invoke later
 * casts those fields back to the types that mode stored. Attachment picks dispatch on the
 * MediaKind ordinal to an activity launcher, a dialog flag or the voice recording flow. Composer
 * actions hide the sheet and forward all stored state to handleComposerAction.
 */
package app.ui.compose

import android.content.Context
import android.content.SharedPreferences
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import su.garrotec.viewmodel.GarrotecViewModel
import app.media2.VoiceRecorder
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import kotlinx.coroutines.CoroutineScope
import ui.chat.EmojiInputState
import gesture.ChatAction
import keyboard.ui.MediaKind
import picker.mediaPickRequest
import app.ui.compose.MessageDialogs.checkPermissionsThenProceed
import app.ui.compose.PendingRequest as RecordingKind

// mode 0 handles attachment menu picks, any other mode handles composer actions
class ChatActionHandler constructor(private val mode: Int) : (Any?) -> Unit {
 private lateinit var sheetVisible: MutableState<Boolean>
 private lateinit var viewModel: GarrotecViewModel
 private lateinit var attachmentState: MutableState<Any?>
 /**
  * Typed Any because the composer constructor stores a HapticFeedback here. In that mode
  * mediaLauncher, audioLauncher and documentLauncher likewise hold EmojiInputState, CoroutineScope
  * and SharedPreferences, so a field's name does not say what it holds.
  */
 private lateinit var primaryLauncher: Any
 private lateinit var context: Context
 private lateinit var voiceState: MutableState<Any?>
 private lateinit var uploadState: MutableState<Any?>
 private lateinit var playerState: MutableState<Any?>
 private lateinit var errorState: MutableState<Any?>
 private lateinit var progressIndex: MutableIntState
 private lateinit var selectionState: MutableState<Any?>
 private lateinit var countState: MutableIntState
 private lateinit var mediaLauncher: Any
 private lateinit var audioLauncher: Any
 private lateinit var documentLauncher: Any
 private lateinit var draftState: MutableState<Any?>
 private lateinit var dialogState: MutableState<Any?>
 /**
  * Holds a VoiceRecorder in mode 0 and a MutableState in mode 1.
  */
 private lateinit var payload: Any
 /**
  * Fixes mode 1, and its parameter order differs from the field order, so each argument is matched
  * by name to a field whose name may not match its content. Using the bare primary constructor
  * leaves every field uninitialised, and invoke would throw on first access.
  */
 constructor(sheetVisible: MutableState<Boolean>, viewModel: GarrotecViewModel, attachmentState: MutableState<Any?>, hapticFeedback: HapticFeedback, context: Context, voiceState: MutableState<Any?>, uploadState: MutableState<Any?>, playerState: MutableState<Any?>, errorState: MutableState<Any?>, progressIndex: MutableIntState, selectionState: MutableState<Any?>, countState: MutableIntState, inputState: EmojiInputState, scope: CoroutineScope, prefs: SharedPreferences, draftState: MutableState<Any?>, dialogState: MutableState<Any?>, payload: MutableState<Any?>) : this(mode = 1) {
  this.sheetVisible = sheetVisible
  this.viewModel = viewModel
  this.attachmentState = attachmentState
  this.primaryLauncher = hapticFeedback
  this.context = context
  this.voiceState = voiceState
  this.uploadState = uploadState
  this.playerState = playerState
  this.errorState = errorState
  this.progressIndex = progressIndex
  this.selectionState = selectionState
  this.countState = countState
  this.mediaLauncher = inputState
  this.audioLauncher = scope
  this.documentLauncher = prefs
  this.draftState = draftState
  this.dialogState = dialogState
  this.payload = payload
 }
 /**
  * Fixes mode 0 and stores the launchers and the VoiceRecorder that attachment picks need.
  */
 constructor(primaryLauncher: ActivityLauncher<*>, mediaLauncher: ActivityLauncher<*>, audioLauncher: ActivityLauncher<*>, sheetVisible: MutableState<Boolean>, context: Context, documentLauncher: ActivityLauncher<*>, attachmentState: MutableState<Any?>, viewModel: GarrotecViewModel, payload: VoiceRecorder, voiceState: MutableState<Any?>, uploadState: MutableState<Any?>, progressIndex: MutableIntState, playerState: MutableState<Any?>, errorState: MutableState<Any?>, countState: MutableIntState, selectionState: MutableState<Any?>, draftState: MutableState<Any?>, dialogState: MutableState<Any?>) : this(mode = 0) {
  this.primaryLauncher = primaryLauncher
  this.mediaLauncher = mediaLauncher
  this.audioLauncher = audioLauncher
  this.sheetVisible = sheetVisible
  this.context = context
  this.documentLauncher = documentLauncher
  this.attachmentState = attachmentState
  this.viewModel = viewModel
  this.payload = payload
  this.voiceState = voiceState
  this.uploadState = uploadState
  this.progressIndex = progressIndex
  this.playerState = playerState
  this.errorState = errorState
  this.countState = countState
  this.selectionState = selectionState
  this.draftState = draftState
  this.dialogState = dialogState
 }
 /**
  * Both the cast of action and the field casts assume the caller passes what matches mode, and a
  * mismatch throws ClassCastException.
  */
 override fun invoke(action: Any?) {
  if (mode == 0) {
   val mediaKind = action as MediaKind
   when (mediaKind.ordinal) {
    0 -> sheetVisible.value = true
    1 -> (primaryLauncher as ActivityLauncher<Any?>).launch(mediaPickRequest())
    // Video capture uses the launcher stored as documentLauncher, cast to take a String input.
    2 -> videoCaptureLauncher(context, documentLauncher as ActivityLauncher<String>, attachmentState, viewModel)
    3 -> (mediaLauncher as ActivityLauncher<Array<String>>).launch(arrayOf("*/*"))
    4 -> (audioLauncher as ActivityLauncher<String>).launch("audio/*")
    // Recording is routed through checkPermissionsThenProceed with the recorder, the recording
    // states and the VOICE_MESSAGE kind.
    5 -> checkPermissionsThenProceed(context, payload as VoiceRecorder, viewModel, voiceState, uploadState, progressIndex, playerState, errorState, countState, selectionState, draftState, RecordingKind.VOICE_MESSAGE)
    6 -> dialogState.writeFlag(true)
    else -> throw NoWhenBranchMatchedException()
   }
  } else {
   val chatAction = action as ChatAction
   // The attachment sheet is hidden before the composer action runs, and the same sheet state is
   // also handed on.
   sheetVisible.value = false
   val state = dialogState
   val payloadState = payload as MutableState<Any?>
   handleComposerAction(viewModel, attachmentState, primaryLauncher as HapticFeedback, context, voiceState, uploadState, playerState, errorState, progressIndex, selectionState, countState, mediaLauncher as EmojiInputState, audioLauncher as CoroutineScope, documentLauncher as SharedPreferences, draftState, state, sheetVisible, payloadState, chatAction)
  }
 }
}
