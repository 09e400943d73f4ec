/*
 * Keeps the keyboard's editing, case, layout and gesture state and turns key actions into text
 * edits. The edit paths here (commitText, pickSuggestion, applyTool, restoreState, the swipe
 * delete, deleteSelection) end in updateState, which clamps the selection, stores editorState,
 * pushes a TextFieldValue to onTextChanged and then recomputes the caps mode. Values the UI reads
 * are held in Compose snapshot state, while the on* callbacks are set by the host. Short timers
 * for the preview and the idle caps check run in scope. trackPointers drives the touch loop and
 * releases every gesture when that loop ends.
 */
package keyboard.ui

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateMapOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.platform.ClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import keyboard.EditorState
import keyboard.KeyBox
import keyboard.KeyLookup
import keyboard.Language
import keyboard.LayoutType
import keyboard.TextEditor
import keyboard.EditAction
import keyboard.transform
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class KeyboardController(
    val scope: CoroutineScope,
    val view: View,
    val prefs: KeyboardSettings,
) {
    var candidates: List<KeyBox> = emptyList()
    var keyLookup: KeyLookup? = null
    var density = 1f
    var keyboardWidth = 1f
    val canSend = mutableStateOf(false)
    var onTextChanged: (TextFieldValue) -> Unit = {}
    var onSend: () -> Unit = {}
    var onVoiceHold: () -> Unit = {}
    var onEmoji: () -> Unit = {}
    var onHide: () -> Unit = {}
    var onClipboard: () -> Unit = {}
    var onReset: () -> Boolean = { false }
    @JvmField
    var onVoiceSend: () -> Unit = {}
    var onVoiceCancel: () -> Unit = {}
    var onOpenMedia: () -> Unit = {}

    @JvmField
    var editorState = EditorState("", 0, 0)
    var textFieldValue: TextFieldValue? = null
    var autoSpace = false
    var lastSpaceTime = 0L
    var inputText by mutableStateOf("")
    val suggestions = mutableStateListOf<String>()

    /** State before the last tool action, restored by [restoreState]. */
    var pendingState by mutableStateOf<EditorState?>(null)
    var language by mutableStateOf(prefs.language2)
    /** Key page shown; [setLayout] changes it, [toggleLayout] keeps a letters page in step with the language. */
    val layout = mutableStateOf(prefs.languageLayout())
    @JvmField
    val capsState = mutableStateOf(CapsMode.OFF)
    var capsMode by capsState
    var lastShiftTapTime = 0L
    var shiftActive = false
    var shiftPending = false
    @JvmField
    val pendingTouches = mutableStateMapOf<Long, Int>()
    val touchAnchors = mutableStateMapOf<Long, Int>()
    val lastKeyInfo = mutableStateOf<AltPopup?>(null)
    val heldKeys = mutableStateListOf<Offset>()
    val pressProgress = mutableFloatStateOf(0f)
    @JvmField
    val hintState = mutableStateOf<Gesture?>(null)
    var highlight by hintState
    @JvmField
    val voiceSession = mutableStateOf<VoiceState?>(null)
    val requestedMode = mutableStateOf<InputMode?>(null)
    val radialMenuAt = mutableStateOf<Offset?>(null)
    /**
     * Word count of the current swipe delete; 0 while none is active.
     */
    val deleteWordsHolder = mutableIntStateOf(0)
    var multiGesture = GestureKind.NONE
    var dragState: DragState? = null
    val previewText = mutableStateOf("")
    var previewJob: Job? = null
    /**
     * Gestures keyed by pointer id in insertion order; releaseAllKeys empties it.
     */
    val activeGestures = LinkedHashMap<Long, GestureTracker>()
    /** Typing-speed tracker of the flow effects; null while they are off. */
    var flowTracker: TypingSpeedTracker? = null
    var lastTapUndo: Pair<Long, EditorState>? = null
    var pinchStartDistance = 0f
    var pinchStartScale = 1f
    @JvmField
    val hapticType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) HapticFeedbackConstants.CONFIRM else HapticFeedbackConstants.LONG_PRESS

    /**
     * Runs an edit tool on the current state; an unchanged result returns early, so no haptic
     * fires and the earlier pendingState is kept.
     */
    fun applyTool(tool: EditAction) {
        val before = editorState
        val next = transform(before, tool)
        if (next == before) return
        performHaptic(HapticFeedbackConstants.KEYBOARD_TAP)
        // Only the state right before this tool is saved, so restoreState undoes one step.
        pendingState = before

        updateState(next)
        if (tool == EditAction.SWITCH_LAYOUT && isSupportedLayout()) {
            // Switch the layout to the script that dominates the converted text.
            val ruCount = next.text.count { it in 'а'..'я' || it in 'А'..'Я' || it == 'ё' || it == 'Ё' }
            val enCount = next.text.count { it in 'a'..'z' || it in 'A'..'Z' }
            // A tie goes to RU, so text with no letters of either script (0 >= 0) selects RU.
            val targetLanguage = if (ruCount >= enCount) Language.RU else Language.EN
            if (targetLanguage != prefs.language2) toggleLayout()
        }
    }

    /**
     * LOCK uppercases the whole string, ONCE or a held shift only its first character: "ok"
     * becomes "OK" or "Ok".
     */
    fun applyCase(value: String): String = when {
        capsMode == CapsMode.LOCK -> value.uppercase()
        capsMode == CapsMode.ONCE || shiftActive -> value.replaceFirstChar { it.uppercase() }
        else -> value
    }

    /**
     * Puts a picked suggestion in place of the word before the caret, followed by a space. Right
     * after a glided word the caret sits behind its automatic space, so that word is the one
     * replaced.
     */
    fun pickSuggestion(word: String) {
        val state = editorState
        if (state.hasSelection()) return commitText(word)
        var end = state.selEnd
        // Example: text "helo " with caret 5 and autoSpace set moves end to 4, the word is found
        // back to 0, and picking "hello" yields "hello " with caret 6, the new space taking the
        // old one's place.
        if (autoSpace && end > 0 && state.text[end - 1] == ' ') end--
        var start = end
        // Only letters count as the word, so a digit or apostrophe stops the scan.
        while (start > 0 && state.text[start - 1].isLetter()) start--
        val caret = start + word.length + 1
        updateState(EditorState(state.text.substring(0, start) + word + " " + state.text.substring(state.selEnd), caret, caret))
        autoSpace = true
        clearInput()
    }

    fun deleteSelection() = transformState { TextEditor.replaceSelection(it, "") }

    fun clearInput() {
        inputText = ""
        suggestions.clear()
    }

    fun transformState(transform: (EditorState) -> EditorState) {
        val next = transform(editorState)
        // Skipping equal states keeps onTextChanged and the caps update from firing for no-op
        // edits.
        if (next != editorState) updateState(next)
    }

    fun updateState(value: EditorState) {
        // Both selection ends are clamped into 0..text length; e.g. selEnd 9 on a 5-character text
        // becomes 5.
        editorState = value.copy(
            selStart = value.selStart.coerceIn(0, value.text.length),
            selEnd = value.selEnd.coerceIn(0, value.text.length),
        )
        val fieldValue = TextFieldValue(editorState.text, TextRange(editorState.selStart, editorState.selEnd))
        textFieldValue = fieldValue
        // Runs after editorState is stored, so the callback and updateCapsMode both see the new
        // state.
        onTextChanged(fieldValue)
        updateCapsMode()
    }

    /**
     * Only the RU and EN letter pages count; on other pages caps stay OFF and toggleLayout leaves
     * the page as it is.
     */
    fun isSupportedLayout() = layout.value == LayoutType.RU || layout.value == LayoutType.EN

    /** Selects whole words left of the cursor, more the further the finger moves left. */
    fun swipeDeleteWords(gesture: GestureTracker, x: Float) { val job = gesture.wordDeleteStart ?: return
        // With density 1: x = -70 gives (70 - 18) / 26 = 2, plus 1 = 3 words; any x greater than
        // -44 gives 1, and the count is capped at 60.
        val words = (((-x - 18f * density) / (26f * density)).toInt() + 1).coerceIn(1, 60)
        // Work is done only when the word count changes, each change giving one tick.
        if (words != deleteWordsHolder.intValue) { deleteWordsHolder.intValue = words; performHaptic(HapticFeedbackConstants.CLOCK_TICK)
        // Each word step skips separators, then a run of letters or digits, always counting from
        // the snapshot taken at gesture start rather than the current selection.
        val text = job.text; var start = job.selEnd; repeat(words) { while (start > 0 && !text[start - 1].isLetterOrDigit()) start--; while (start > 0 && text[start - 1].isLetterOrDigit()) start-- }
        // The caret stays at the snapshot's selEnd; releaseAllKeys puts the snapshot back if the
        // gesture is cut off.
        updateState(job.copy(selStart = start, selEnd = job.selEnd)) } }

    fun updateCapsMode() {
        // A caps lock or a held shift is never overridden by the text context.
        if (capsMode == CapsMode.LOCK || shiftActive) return
        capsMode = if (!isSupportedLayout()) CapsMode.OFF else {
            val text = editorState.text
            val pos = editorState.cursor
            when {
                pos == 0 || text[pos - 1] == '\n' -> CapsMode.ONCE
                // Only spaces are walked back over: "Hi.  " gives ONCE, "Hi  " gives OFF, and
                // spaces reaching back to the text start give ONCE.
                text[pos - 1].isWhitespace() -> { var i = pos; while (i > 0 && text[i - 1] == ' ') i--; if (i == 0 || text[i - 1] in TextEditor.SENTENCE_END_CHARS || text[i - 1] == '\n') CapsMode.ONCE else CapsMode.OFF }
                else -> CapsMode.OFF
            }
        }
    }

    /** The pending idle tick: once typing pauses, the caps mode is read again. */
    var idleTickJob: Job? = null

    fun cancelIdleTick() {
        idleTickJob?.cancel()
        idleTickJob = null
    }

    fun scheduleIdleTick() {
        // Cancelling first keeps only the latest schedule, so caps are reread 1600 ms after the
        // last call.
        cancelIdleTick()
        idleTickJob = scope.launch { kotlinx.coroutines.delay(1600L); updateCapsMode() }
    }

    fun showPreview(text: String) {
        previewText.value = text
        // The earlier clear timer is cancelled so each new preview stays up its full time.
        previewJob?.cancel()
        previewJob = scope.launch { previewClearTimer(this@KeyboardController) }
    }

    fun setPressHighlight(kind: GestureKind, progress: Float, label: String) {
        val clamped = progress.coerceIn(0F, 1.4F)
        // Progress of a highlight of another kind counts as 0, so switching kinds can fire the
        // threshold haptic again.
        val previous = highlight?.takeIf { it.kind == kind }?.progress ?: 0F
        // Rising past 1 gives the confirm haptic, falling back below 1 a clock tick; 0.8 then 1.1
        // fires once, 1.1 then 1.2 fires nothing.
        if (previous < 1F && clamped >= 1F) performHaptic(hapticType) else if (previous >= 1F && clamped < 1F) performHaptic(HapticFeedbackConstants.CLOCK_TICK)
        highlight = Gesture(kind, clamped, label)
    }

    fun toggleLayout() {
        val current = prefs.language2
        // Any language other than RU switches to RU.
        val new = if (current == Language.RU) Language.EN else Language.RU
        prefs.setLanguage(new)
        language = new
        // A letters page follows the new language; any other page stays shown.
        if (isSupportedLayout()) layout.value = prefs.languageLayout()
        performHaptic(hapticType)
        showPreview(if (new == Language.RU) "Русский" else "English")
        updateCapsMode()
    }

    fun commitText(value: String) { val cased = applyCase(value)
        val before = editorState
        // With autoSpace, "word " plus "," drops the space and adds one after, giving "word, ";
        // without autoSpace the comma is inserted as is.
        val next = if (value.length == 1 && value[0] in ".,!?:;…") {
            // With auto-space on, punctuation replaces the space typed before it.
            val fixed = if (autoSpace && !before.hasSelection() && before.selEnd > 0 && before.text[before.selEnd - 1] == ' ' && cased.isNotEmpty() && cased[0] in ".,!?:;…)»") before.copy(text = before.text.removeRange(before.selEnd - 1, before.selEnd), selStart = before.selEnd - 1, selEnd = before.selEnd - 1) else before
            TextEditor.replaceSelection(fixed, cased + if (autoSpace && cased in listOf(".", ",", "!", "?", ":", ";", "…")) " " else "")
        } else TextEditor.replaceSelection(before, cased)
        updateState(next)
        // A commit clears autoSpace, so only the first punctuation after a picked suggestion swaps
        // the space.
        autoSpace = false
        clearInput()
        if (shiftActive) shiftPending = true
    }

    /**
     * One-shot undo: pendingState is cleared before updateState, so a second call does nothing.
     */
    fun restoreState() { val value = pendingState ?: return; pendingState = null; performHaptic(HapticFeedbackConstants.KEYBOARD_TAP); updateState(value) }

    fun setLayout(value: LayoutType) {
        layout.value = value
    }

    fun closeRadialMenu() {
        radialMenuAt.value = null
    }

    /** Runs the keyboard's pointer loop; whatever ends it, every held key is released. */
    suspend fun trackPointers(scope: PointerInputScope) {
        // The finally block also runs when the pointer coroutine is cancelled, so no key stays
        // held.
        try {
            scope.awaitPointerEventScope { handlePointerEvents(this@KeyboardController) }
        } finally {
            releaseAllKeys()
        }
    }

    fun performHaptic(type: Int) {
        view.performHapticFeedback(type)
    }

    fun releaseAllKeys() {
        // Iterates over a copy of the keys because entries are removed from activeGestures inside
        // the loop.
        activeGestures.keys.toList().forEach { pointer ->
            val gesture = activeGestures.remove(pointer) ?: return@forEach
            gesture.timeoutJob?.cancel(); pendingTouches.remove(pointer); touchAnchors.remove(pointer)
            // A word-delete swipe cut off here puts back the text and selection of its starting
            // snapshot.
            if (gesture.gestureKind == GestureType.BACKSPACE_WORDS) gesture.wordDeleteStart?.let(::updateState)
            if (gesture.gestureKind == GestureType.SHIFT) shiftActive = false
            if (gesture.gestureKind == GestureType.VOICE) cancelVoice()
            lastKeyInfo.value = null; highlight = null; deleteWordsHolder.intValue = 0
            // Reset happens once the last gesture has been removed.
            if (activeGestures.isEmpty()) multiGesture = GestureKind.NONE
        }
        heldKeys.clear()
    }

    fun commitCandidate(gesture: GestureTracker) {
        // An index outside candidates commits nothing and leaves the gesture unconsumed.
        val candidate = candidates.getOrNull(gesture.keyIndex) ?: return
        gesture.consumed = true
        commitText(candidate.key.label)
        touchAnchors.remove(gesture.pointerId)
    }

    /**
     * Does nothing without a session; the session is cleared before onVoiceCancel runs.
     */
    fun cancelVoice() { if (voiceSession.value == null) return; voiceSession.value = null; performHaptic(HapticFeedbackConstants.LONG_PRESS); onVoiceCancel() }
}
