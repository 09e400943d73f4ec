/*
 * Turns raw pointer changes into keyboard actions: a press creates a GestureTracker for the
 * pointer and may start a timer job, moves update or reclassify that tracker, and a release
 * removes it and performs the action its final gesture kind calls for. All state is shared through
 * the controller: trackers, pending key indices and pressed-key anchors are maps keyed by pointer
 * id, and editor, caps, popup, voice and highlight state are read and replaced there. Once two
 * trackers have both moved far enough, one two-finger gesture is chosen, every single-finger
 * effect is rolled back, and later moves only drive that gesture's progress until a finger lifts.
 * The suspend loop and PointerGestureHandler both feed each change through the same handler.
 */
package keyboard.ui

import android.os.SystemClock
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.util.packFloats
import androidx.compose.ui.util.unpackFloat1
import androidx.compose.ui.util.unpackFloat2
import kotlinx.coroutines.launch
import keyboard.KeyType
import keyboard.EditorState
import keyboard.LayoutType
import keyboard.TextEditor
import keyboard.KeyboardLayouts
import keyboard.Point as PathPoint
import keyboard.PathShape
import keyboard.PathShapes
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.max

/**
 * Main pointer-event loop of the keyboard.
 *
 * Every pointer gets a GestureTracker. Single-finger movement is turned into taps,
 * glide typing, space and backspace swipes; two-finger movement is classified once
 * into a hide, voice, media, clipboard or pinch-to-resize gesture.
 */
suspend fun AwaitPointerEventScope.handlePointerEvents(controller: KeyboardController) {
    // Never returns on its own; it ends only when awaitPointerEvent is cancelled with the
    // enclosing pointer-input coroutine.
    while (true) {
        val event = awaitPointerEvent()
        // Changes are handled in event order, so with two fingers both trackers are updated before
        // the next event is awaited.
        for (change in event.changes) {
            handlePointerChange(controller, change)
            // Consuming after handling keeps other pointer handlers from acting on the same
            // change.
            change.consume()
        }
    }
}

/**
 * Picks one of three paths from the pressed and previousPressed pair: a fresh press, a lift, or a
 * move while still down. A change that is neither pressed nor previously pressed matches no branch
 * and is ignored.
 */
private fun handlePointerChange(controller: KeyboardController, change: PointerInputChange) {
    val pointerId = change.id.value
    val capsState = controller.capsState
    val pressedKeys = controller.touchAnchors
    val pointerKeys = controller.pendingTouches
    val trackers = controller.activeGestures
    val scope = controller.scope

    // The branch order matters: the press and release checks come first, so the final branch only
    // sees moves of a finger that was already down.
    when {
        change.pressed && !change.previousPressed -> {
            val position = change.position
            // A touch outside every key creates no tracker, so later moves and the lift of this
            // pointer return early where the tracker is looked up.
            val box = KeyboardLayouts.findBoxAt(position.x, position.y, controller.candidates) ?: return
            val index = controller.candidates.indexOf(box)
            // A new touch first commits character taps that are still held down
            val heldTaps = trackers.values.filter {
                it.gestureKind == GestureType.TAP && !it.consumed &&
                    controller.candidates.getOrNull(it.keyIndex)?.key?.kind == KeyType.CHAR
            }
            for (held in heldTaps) {
                val before = controller.editorState
                controller.commitCandidate(held)
                controller.lastTapUndo = held.pointerId to before
            }
            // The start position is stored packed; the extension properties at the end of this
            // document unpack it.
            val tracker = GestureTracker(pointerId, index, packFloats(position.x, position.y))
            trackers[pointerId] = tracker
            val type = box.key.kind
            pointerKeys[pointerId] = index
            controller.performHaptic(3)
            // Branches on the touched key's kind: one branch marks the key pressed and starts the
            // alternates timer, others set SHIFT, BACKSPACE, SPACE or SEND and start their own
            // jobs, and one only starts a reset timer.
            when (EnumMappings.`$EnumSwitchMapping$0`[type.ordinal]) {
                1 -> {
                    pressedKeys[pointerId] = index
                    // The job is kept on the tracker so a lift, a glide or a two-finger gesture
                    // can cancel it before alternates show.
                    tracker.timeoutJob = scope.launch { ShowAlternatesAction(tracker, controller).run() }
                }
                2 -> {
                    tracker.gestureKind = GestureType.SHIFT
                    val now = SystemClock.uptimeMillis()
                    // A quick second tap on shift locks caps
                    capsState.value = when {
                        // Example: a tap at 1000 ms turns OFF into ONCE; a second tap at 1200 ms
                        // is 200 ms later with caps not OFF, so caps lock. A tap at 2000 ms is 800
                        // ms later, and since caps is not OFF it turns caps OFF.
                        now - controller.lastShiftTapTime < 320L && controller.capsMode != CapsMode.OFF -> {
                            controller.showPreview("CAPS"); CapsMode.LOCK
                        }
                        else -> if (controller.capsMode == CapsMode.OFF) CapsMode.ONCE else CapsMode.OFF
                    }
                    controller.lastShiftTapTime = now
                    controller.shiftActive = true
                    controller.shiftPending = false
                }
                3 -> {
                    tracker.gestureKind = GestureType.BACKSPACE
                    val before = controller.editorState
                    tracker.beforeBackspace = before
                    // One character is deleted on the press itself; the state before it is kept in
                    // beforeBackspace so a word swipe or a two-finger gesture can put it back.
                    controller.updateState(TextEditor.deletePreviousCharacter(before))
                    controller.autoSpace = false
                    controller.clearInput()
                    // The repeat loop runs while the finger stays down and is cancelled through
                    // timeoutJob on lift.
                    tracker.timeoutJob = scope.launch { backspaceTypingLoop(tracker, controller) }
                }
                6 -> {
                    tracker.timeoutJob = scope.launch { tapResetTimer(tracker, controller) }
                }
                4 -> {
                    tracker.gestureKind = GestureType.SPACE
                    tracker.timeoutJob = scope.launch { spaceKeyHandler(tracker, controller) }
                }
                5 -> {
                    tracker.gestureKind = GestureType.SEND
                    tracker.timeoutJob = scope.launch { sendHoldTimer(tracker, controller) }
                }
                else -> {}
            }
        }
        !change.pressed && change.previousPressed -> {
            val confirm = controller.hapticType
            val deleteWordCount = controller.deleteWordsHolder
            val settings = controller.prefs
            val altPopup = controller.lastKeyInfo
            val voiceState = controller.voiceSession
            // A lift for a pointer without a tracker, such as a touch that began outside every
            // key, does nothing.
            val tracker = trackers.remove(pointerId) ?: return
            // Cancelling first stops hold timers, repeat loops and alternates from firing after
            // the finger is up.
            tracker.timeoutJob?.cancel()
            pointerKeys.remove(pointerId)
            val panel = controller.requestedMode
            // While a two-finger gesture is active, the first finger to lift ends it, and the
            // action runs only if the highlight has reached completion. Resizing runs without that
            // check because the height was already applied during the moves.
            if (controller.multiGesture != GestureKind.NONE) {
                val ready = controller.highlight?.isComplete == true
                when (EnumMappings.`$EnumSwitchMapping$3`[controller.multiGesture.ordinal]) {
                    6, 0 -> {}
                    2 -> if (ready) controller.onHide()
                    3 -> if (ready) controller.onVoiceHold()
                    4 -> if (ready) controller.onOpenMedia()
                    1 -> if (ready) panel.value = InputMode.CLIPBOARD
                    5 -> {
                        // Only the final height is persisted; the moves change the in-memory value
                        // alone.
                        settings.prefs.edit().putFloat("height_scale", settings.heightScale.value).apply()
                        controller.performHaptic(4)
                    }
                }
                // Resetting the gesture and marking every remaining tracker IGNORED keeps the
                // second finger's later moves and lift from acting as single-finger input.
                controller.multiGesture = GestureKind.NONE
                controller.highlight = null
                for (other in trackers.values) other.gestureKind = GestureType.IGNORED
                pressedKeys.remove(pointerId)
            } else {
                // The normal lift path is chosen by the tracker's final gesture kind, which moves
                // may have changed since the press.
                when (EnumMappings.`$EnumSwitchMapping$1`[tracker.gestureKind.ordinal]) {
                    1 -> {
                        // A tap already consumed, for example by an earlier commit when another
                        // finger came down, is not committed a second time.
                        if (!tracker.consumed) {
                            when (controller.candidates.getOrNull(tracker.keyIndex)?.key?.kind?.let { EnumMappings.`$EnumSwitchMapping$0`[it.ordinal] }) {
                                1 -> controller.commitCandidate(tracker)
                                6 -> controller.onEmoji()
                                8 -> controller.setLayout(LayoutType.SYMBOLS)
                                7 -> controller.setLayout(settings.languageLayout())
                                9 -> controller.setLayout(LayoutType.SYMBOLS_MORE)
                                else -> {}
                            }
                        }
                        // The delayed removal is launched for every tap lift, committed or not.
                        scope.launch { DelayedRemoval(controller, pointerId).run() }
                    }
                    2 -> {
                        pointerKeys.remove(tracker.pointerId)
                        val path = tracker.points.toList()
                        val boxes = controller.candidates
                        // The drawn path may also be a shape: an L opens the media panel, a circle marks a point
                        val shape = if (boxes.isEmpty()) {
                            PathShape.NONE
                        } else {
                            val top = boxes.minOf { it.top }
                            val width = controller.keyboardWidth
                            val height = boxes.maxOf { it.bottom } - top
                            val bottomRowTop = boxes.filter { it.row == 3 }.minOfOrNull { it.top } ?: Float.MAX_VALUE
                            when {
                                path.size < 6 -> PathShape.NONE
                                PathShapes.isHook(path, width, height, bottomRowTop) -> PathShape.L
                                PathShapes.isLoop(width, path) -> PathShape.CIRCLE
                                else -> PathShape.NONE
                            }
                        }
                        // One branch decodes the path into a word, one opens the media panel, and
                        // one opens the radial menu; the remaining shape values do nothing.
                        when (EnumMappings.`$EnumSwitchMapping$2`[shape.ordinal]) {
                            3 -> {
                                val decoder = controller.keyLookup
                                if (decoder != null) {
                                    // Caps and shift are read at lift time and passed into the
                                    // commit, so later caps changes do not affect this word.
                                    val capitalize = controller.capsMode != CapsMode.OFF || controller.shiftActive
                                    val capsLock = controller.capsMode == CapsMode.LOCK
                                    // Without a key lookup the glide path commits nothing.
                                    scope.launch { WordCommitAction(controller, decoder, path, capsLock, capitalize).run(this) }
                                }
                            }
                            1 -> {
                                scope.launch { offsetDecayLoopLambda(controller) }
                                controller.performHaptic(confirm)
                                panel.value = InputMode.MEDIA
                            }
                            2 -> {
                                scope.launch { offsetDecayLoopLambda(controller) }
                                controller.performHaptic(confirm)
                                // The radial menu is centered on the mean of the path points:
                                // points (0,0), (10,0), (10,10) and (0,10) give (5,5).
                                val centerX = path.map { it.x }.average().toFloat()
                                val centerY = path.map { it.y }.average().toFloat()
                                controller.radialMenuAt.value = Offset(centerX, centerY)
                            }
                        }
                    }
                    3 -> {
                        val popup = altPopup.value
                        if (popup != null) {
                            controller.commitText(popup.options[popup.selected])
                        }
                        altPopup.value = null
                        pressedKeys.remove(pointerId)
                    }
                    4 -> run space@{
                        val now = SystemClock.uptimeMillis()
                        // The time is recorded on every space lift, so three quick taps count as
                        // two double taps in a row.
                        val doubleTap = now - controller.lastSpaceTime < 380L
                        controller.lastSpaceTime = now
                        if (doubleTap) {
                            // Double space after a word turns into ". "
                            val state = controller.editorState
                            val cursor = state.cursor
                            var replaced: EditorState? = null
                            // Only applies with no selection and a letter or digit followed by a
                            // space just before the cursor. Example: "hi " with the cursor at 3
                            // becomes "hi. " with the cursor at 4.
                            if (!state.hasSelection() && cursor >= 2) {
                                val text = state.text
                                if (text[cursor - 1] == ' ' && text[cursor - 2].isLetterOrDigit()) {
                                    val newCursor = cursor + 1
                                    replaced = EditorState(
                                        text.substring(0, cursor - 1) + ". " + text.substring(cursor),
                                        newCursor,
                                        newCursor
                                    )
                                }
                            }
                            if (replaced != null) {
                                controller.updateState(replaced)
                                controller.autoSpace = false
                                // Returning here inserts no extra space; a double tap that does
                                // not match falls through to a normal space.
                                return@space
                            }
                        }
                        // If auto-spacing already put a space before the cursor, this tap only
                        // clears the flag instead of adding a second space.
                        if (controller.autoSpace) {
                            val state = controller.editorState
                            val cursor = state.cursor
                            if (cursor > 0 && state.text[cursor - 1] == ' ') {
                                controller.autoSpace = false
                                return@space
                            }
                        }
                        controller.updateState(TextEditor.replaceSelection(controller.editorState, " "))
                        controller.autoSpace = false
                        controller.clearInput()
                        // After a plain space, the language layout is restored whenever
                        // isSupportedLayout is false.
                        if (!controller.isSupportedLayout()) {
                            controller.setLayout(settings.languageLayout())
                        }
                    }
                    5 -> {
                        // The layout switches only if the swipe's highlight reached completion; a
                        // shorter swipe just clears the highlight.
                        if (controller.highlight?.isComplete == true) {
                            controller.toggleLayout()
                        }
                        controller.highlight = null
                    }
                    7 -> {
                        val ready = controller.highlight?.isComplete == true
                        controller.highlight = null
                        if (ready) {
                            controller.performHaptic(confirm)
                            controller.onOpenMedia()
                        }
                    }
                    9 -> {
                        // Word deletion is applied on lift, starting from the state saved when the
                        // swipe began. pendingState is set to that state first, and the count is
                        // reset whether or not anything was deleted.
                        val start = tracker.wordDeleteStart
                        if (start != null && deleteWordCount.intValue > 0) {
                            controller.pendingState = start
                            controller.updateState(TextEditor.deletePreviousWords(start, deleteWordCount.intValue))
                            controller.performHaptic(confirm)
                        }
                        deleteWordCount.intValue = 0
                    }
                    10 -> {
                        controller.shiftActive = false
                        // Caps are turned off on shift release only when shiftPending is set and
                        // caps are not locked; the press itself clears shiftPending.
                        if (controller.shiftPending && controller.capsMode != CapsMode.LOCK) {
                            capsState.value = CapsMode.OFF
                            controller.updateCapsMode()
                        }
                    }
                    11 -> {
                        // When sending is not possible, a hint preview is shown instead.
                        if (controller.canSend.value) {
                            controller.onSend()
                            controller.performHaptic(confirm)
                        } else {
                            controller.showPreview("\u0423\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0439\u0442\u0435 \u27a4 \u2014 \u0433\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435")
                        }
                    }
                    6 -> {
                        val voice = voiceState.value
                        // A lift with cancel armed discards the recording; otherwise an existing
                        // session is cleared and sent.
                        if (voice != null && voice.cancelArmed) {
                            controller.cancelVoice()
                        } else if (voiceState.value != null) {
                            voiceState.value = null
                            controller.performHaptic(confirm)
                            controller.onVoiceSend()
                        }
                    }
                    else -> {}
                }
                // The held-tap rollback only matters while fingers are down, so it is dropped once
                // the last tracker is gone.
                if (trackers.isEmpty()) controller.lastTapUndo = null
            }
        }
        change.pressed -> {
            val confirm = controller.hapticType
            val deleteWordCount = controller.deleteWordsHolder
            val settings = controller.prefs
            val altPopup = controller.lastKeyInfo
            val voiceState = controller.voiceSession
            val position = change.position
            val tracker = trackers[pointerId] ?: return
            // The tracker keeps the latest position so two-finger math can read both fingers, even
            // though only one finger moved in this change.
            tracker.currentPosition = position
            val glideTrail = controller.heldKeys

            run twoFinger@{
                // Also entered when a gesture is already set, so a leftover single finger cannot
                // fall through to single-finger handling.
                if (trackers.size >= 2 || controller.multiGesture != GestureKind.NONE) {
                    // Only the first two trackers the map yields take part; any third finger is
                    // ignored here.
                    val pair = trackers.values.take(2)
                    if (pair.size >= 2) {
                        val (first, second) = pair
                        if (controller.multiGesture == GestureKind.NONE) {
                            // Both fingers have to travel before a two-finger gesture is chosen
                            val threshold = controller.density * 14f
                            val firstStart = first.startPosition
                            if (hypot(first.currentPosition.x - firstStart.x, first.currentPosition.y - firstStart.y) < threshold) return@twoFinger
                            val secondStart = second.startPosition
                            if (hypot(second.currentPosition.x - secondStart.x, second.currentPosition.y - secondStart.y) < threshold) return@twoFinger
                            val startDistance = hypot(firstStart.x - secondStart.x, firstStart.y - secondStart.y)
                            val distance = hypot(
                                first.currentPosition.x - second.currentPosition.x,
                                first.currentPosition.y - second.currentPosition.y
                            )
                            // dx and dy are the average movement of both fingers, so two fingers
                            // swiping together count as one translation.
                            val dx = (second.currentPosition.x + first.currentPosition.x - firstStart.x - secondStart.x) / 2f
                            val dy = (second.currentPosition.y + first.currentPosition.y - firstStart.y - secondStart.y) / 2f
                            val spread = distance - startDistance
                            val gesture = when {
                                // Resizing wins when the change in finger distance exceeds 34 dp
                                // and both translation components. Example at density 2: distance
                                // 200 px growing to 300 px gives 100 > 68, and with dx 10 and dy 5
                                // it is a pinch. Otherwise the larger axis decides: right gives
                                // VOICE, left HIDE, down CLIPBOARD, up MEDIA.
                                abs(spread) > 34f * controller.density && abs(spread) > max(abs(dx), abs(dy)) -> GestureKind.PINCH
                                abs(dx) > abs(dy) -> if (dx > 0f) GestureKind.VOICE else GestureKind.HIDE
                                dy > 0f -> GestureKind.CLIPBOARD
                                else -> GestureKind.MEDIA
                            }
                            controller.multiGesture = gesture
                            // Undo whatever the single-finger gestures already did
                            for (other in trackers.values) {
                                other.timeoutJob?.cancel()
                                if (other.gestureKind == GestureType.BACKSPACE_WORDS) {
                                    other.wordDeleteStart?.let { controller.updateState(it) }
                                } else if (other.gestureKind == GestureType.BACKSPACE) {
                                    // Characters deleted by a held backspace are restored as well.
                                    other.beforeBackspace?.let { controller.updateState(it) }
                                }
                                other.gestureKind = GestureType.IGNORED
                            }
                            // Rolls back the last held tap that a new finger committed at press
                            // time.
                            controller.lastTapUndo?.let { controller.updateState(it.second) }
                            controller.lastTapUndo = null
                            pointerKeys.clear()
                            pressedKeys.clear()
                            altPopup.value = null
                            glideTrail.clear()
                            deleteWordCount.intValue = 0
                            // The start distance is kept at 1 or more, so the scale division below
                            // never divides by zero.
                            controller.pinchStartDistance = startDistance.coerceAtLeast(1f)
                            controller.pinchStartScale = settings.heightScale.value
                        }
                        // Progress is recomputed from the start positions on every move, so moving
                        // back reduces it.
                        val firstStart = first.startPosition
                        val secondStart = second.startPosition
                        val dx = (second.currentPosition.x + first.currentPosition.x - firstStart.x - secondStart.x) / 2f
                        val dy = (second.currentPosition.y + first.currentPosition.y - firstStart.y - secondStart.y) / 2f
                        when (EnumMappings.`$EnumSwitchMapping$3`[controller.multiGesture.ordinal]) {
                            6, 0 -> {}
                            // Progress reaches 1 after moving 28% of the keyboard width: with a
                            // width of 1080 px, dx = -151 gives about 0.5.
                            2 -> controller.setPressHighlight(
                                GestureKind.HIDE, -dx / (controller.keyboardWidth * 0.28f),
                                "\u0421\u043f\u0440\u044f\u0442\u0430\u0442\u044c \u043a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0443"
                            )
                            3 -> controller.setPressHighlight(
                                GestureKind.VOICE, dx / (controller.keyboardWidth * 0.28f),
                                "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435"
                            )
                            // Vertical gestures reach 1 after 70 dp of travel, measured up for
                            // MEDIA and down for CLIPBOARD.
                            4 -> controller.setPressHighlight(
                                GestureKind.MEDIA, -dy / (70f * controller.density),
                                "\u041c\u0435\u0434\u0438\u0430\u043f\u0430\u043d\u0435\u043b\u044c"
                            )
                            1 -> controller.setPressHighlight(
                                GestureKind.CLIPBOARD, dy / (70f * controller.density),
                                "\u0411\u0443\u0444\u0435\u0440 \u043e\u0431\u043c\u0435\u043d\u0430"
                            )
                            5 -> {
                                val distance = hypot(
                                    first.currentPosition.x - second.currentPosition.x,
                                    first.currentPosition.y - second.currentPosition.y
                                )
                                // The scale follows the ratio of finger distances: starting at 1.0
                                // with 200 px growing to 260 px gives 1.3, the upper clamp. The
                                // result is clamped to 0.8 through 1.3 and shown as a percentage.
                                val scale = controller.pinchStartScale * distance / controller.pinchStartDistance
                                settings.heightScale.value = scale.coerceIn(0.8f, 1.3f)
                                val label = "\u0420\u043e\u0441\u0442 ${(settings.heightScale.value * 100).toInt()}%"
                                controller.highlight = Gesture(GestureKind.PINCH, 0f, label)
                            }
                        }
                        // While two fingers are tracked, no single-finger handling runs for this
                        // move.
                        return
                    }
                    // A gesture still set with fewer than two trackers swallows the remaining
                    // finger's moves.
                    if (controller.multiGesture != GestureKind.NONE) return
                }
            }

            // Single-finger offsets are measured from the press point, not from the previous
            // event.
            val start = tracker.startPosition
            val dx = position.x - start.x
            val dy = position.y - start.y
            val distance = hypot(dx, dy)
            val box = controller.candidates.getOrNull(tracker.keyIndex)
            val languageLabel = "\u2190 \u0420\u0443\u0441\u0441\u043a\u0438\u0439 \u2192"
            when (EnumMappings.`$EnumSwitchMapping$1`[tracker.gestureKind.ordinal]) {
                6 -> {
                    val voice = voiceState.value
                    if (voice != null) {
                        val density = controller.density
                        // Moving up more than 70 dp locks the recording and marks the tracker
                        // IGNORED. Moving down more than 50 dp arms cancel, and the haptic plays
                        // only when the armed state flips.
                        if (-dy > 70f * density) {
                            // Swiping up keeps the recording going without holding
                            voiceState.value = VoiceState(voice.startedAt, true, false)
                            tracker.gestureKind = GestureType.IGNORED
                            controller.performHaptic(confirm)
                        } else {
                            val armed = dy > 50f * density
                            if (armed != voice.cancelArmed) {
                                voiceState.value = VoiceState(voice.startedAt, voice.locked, armed)
                                controller.performHaptic(4)
                            }
                        }
                    }
                }
                1 -> {
                    if (box != null && box.key.kind == KeyType.CHAR) {
                        // A glide starts after 60% of the key width, but at least 14 dp. Example:
                        // a 100 px key at density 3 gives max(60, 42) = 60 px.
                        val glideThreshold = ((box.right - box.left) * 0.6f).coerceAtLeast(controller.density * 14f)
                        // Gliding also needs a key lookup, a layout that passes isSupportedLayout,
                        // and a tap not yet consumed. The alternates timer is cancelled and the
                        // path starts at the press point.
                        if (distance > glideThreshold && controller.keyLookup != null && controller.isSupportedLayout() && !tracker.consumed) {
                            tracker.gestureKind = GestureType.GLIDE
                            tracker.timeoutJob?.cancel()
                            pressedKeys.remove(pointerId)
                            tracker.points.add(PathPoint(start.x, start.y))
                            glideTrail.clear()
                            glideTrail.add(start)
                            controller.pressProgress.floatValue = 1f
                        } else if (distance > glideThreshold && !tracker.consumed) {
                            // Sliding without glide typing moves the tap to the key below the finger
                            val target = KeyboardLayouts.findBoxAt(position.x, position.y, controller.candidates)
                            if (target != null) {
                                val index = controller.candidates.indexOf(target)
                                // Only character keys other than the current one take over the
                                // tap; other keys leave it where it was.
                                if (target.key.kind == KeyType.CHAR && index != tracker.keyIndex) {
                                    tracker.keyIndex = index
                                    pointerKeys[pointerId] = index
                                    pressedKeys[pointerId] = index
                                }
                            }
                        }
                    }
                }
                2 -> {
                    val last = tracker.points.last()
                    // Points closer than 3 dp to the last one are skipped, which thins the path;
                    // the key under the finger is still tracked for highlighting.
                    if (hypot(position.x - last.x, position.y - last.y) > 3f * controller.density) {
                        tracker.points.add(PathPoint(position.x, position.y))
                        glideTrail.add(position)
                        val target = KeyboardLayouts.findBoxAt(position.x, position.y, controller.candidates)
                        if (target != null) {
                            pointerKeys[pointerId] = controller.candidates.indexOf(target)
                        }
                    }
                }
                3 -> {
                    val popup = altPopup.value
                    if (popup != null) {
                        // Example: left 100, cell width 60 and x 250 give 2.5, truncated to cell
                        // 2. The clamp keeps positions outside the popup on its first or last
                        // cell.
                        val index = ((position.x - popup.left) / popup.cellWidth).toInt()
                            .coerceIn(0, popup.options.size - 1)
                        // The popup state is replaced only when the selected cell changes, so the
                        // haptic fires once per new cell.
                        if (index != popup.selected) {
                            altPopup.value = AltPopup(popup.keyIndex, popup.options, popup.left, popup.cellWidth, index)
                            controller.performHaptic(4)
                        }
                    }
                }
                4 -> {
                    val up = -dy
                    // The upward check runs first: more than 22 dp up with vertical movement
                    // dominant gives the media swipe, which fills over 56 dp. Otherwise more than
                    // 22 dp of horizontal movement gives the language swipe, which fills over 70
                    // dp. Each cancels the space job.
                    if (up > controller.density * 22f && abs(dy) > abs(dx)) {
                        tracker.gestureKind = GestureType.SPACE_MEDIA
                        tracker.timeoutJob?.cancel()
                        controller.setPressHighlight(
                            GestureKind.MEDIA, up / (56f * controller.density),
                            "\u041a\u0430\u043c\u0435\u0440\u0430 \u0438 \u0433\u0430\u043b\u0435\u0440\u0435\u044f"
                        )
                    } else if (abs(dx) > 22f * controller.density && abs(dx) > abs(dy)) {
                        tracker.gestureKind = GestureType.SPACE_LANG
                        tracker.timeoutJob?.cancel()
                        val progress = abs(dx) / (70f * controller.density)
                        controller.setPressHighlight(
                            GestureKind.LANGUAGE, progress,
                            if (settings.languageLayout() == LayoutType.RU) "\u2190 English \u2192" else languageLabel
                        )
                    }
                }
                // Once a language swipe is chosen it stays chosen; further moves only update its
                // progress from the horizontal offset.
                5 -> {
                    val progress = abs(dx) / (70f * controller.density)
                    controller.setPressHighlight(
                        GestureKind.LANGUAGE, progress,
                        if (settings.languageLayout() == LayoutType.RU) "\u2190 English \u2192" else languageLabel
                    )
                }
                7 -> controller.setPressHighlight(
                    GestureKind.MEDIA, -dy / (56f * controller.density),
                    "\u041a\u0430\u043c\u0435\u0440\u0430 \u0438 \u0433\u0430\u043b\u0435\u0440\u0435\u044f"
                )
                8 -> {
                    // Swiping left on backspace deletes whole words instead
                    if (-dx > 18f * controller.density && abs(dx) > abs(dy)) {
                        tracker.timeoutJob?.cancel()
                        tracker.gestureKind = GestureType.BACKSPACE_WORDS
                        tracker.beforeBackspace?.let { controller.updateState(it) }
                        tracker.wordDeleteStart = controller.editorState
                        controller.swipeDeleteWords(tracker, dx)
                    }
                }
                9 -> {
                    // Moving up more than 44 dp restores the saved text and zeroes the count, so
                    // the later lift deletes nothing.
                    if (-dy > 44f * controller.density) {
                        // Swiping up cancels the word deletion
                        tracker.wordDeleteStart?.let { controller.updateState(it) }
                        tracker.gestureKind = GestureType.IGNORED
                        deleteWordCount.intValue = 0
                        controller.performHaptic(0)
                    } else {
                        controller.swipeDeleteWords(tracker, dx)
                    }
                }
                else -> {}
            }
        }
    }
}

// GestureTracker keeps its offsets packed (Offset.packedValue); these read and write them as Offset.
private val GestureTracker.startPosition: Offset get() = Offset(unpackFloat1(startOffset), unpackFloat2(startOffset))
/**
 * The setter packs x and y back into currentOffset, so each assignment replaces the stored
 * position.
 */
private var GestureTracker.currentPosition: Offset
    get() = Offset(unpackFloat1(currentOffset), unpackFloat2(currentOffset))
    set(value) { currentOffset = packFloats(value.x, value.y) }

/** Handles the pointer events of one gesture as [handlePointerEvents] does, an event at a time. */
class PointerGestureHandler(private val controller: KeyboardController) {
    /** Handles and consumes each change of [event]; true once the event lifts the last finger. */
    fun processEvent(event: androidx.compose.ui.input.pointer.PointerEvent): Boolean {
        // Runs the same per-change handling and consumption as the suspend loop.
        for (change in event.changes) {
            handlePointerChange(controller, change)
            change.consume()
        }
        // True when no change in the event is still pressed, including events where several
        // fingers lift at once.
        return event.changes.none { it.pressed }
    }
}
