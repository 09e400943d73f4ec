package keyboard.ui

import android.os.SystemClock
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.PointerInputChange
import kotlinx.coroutines.launch
import keyboard.KeyType
import keyboard.EditorState
import keyboard.LayoutType
import keyboard.TextEditor
import keyboard.KeyboardLayouts
import keyboard.PathPoint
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
    while (true) {
        val event = awaitPointerEvent()
        for (change in event.changes) {
            handlePointerChange(controller, change)
            // Each change is consumed so other pointer handlers do not also act on it.
            change.consume()
        }
    }
}

private fun handlePointerChange(controller: KeyboardController, change: PointerInputChange) {
    val pointerId = change.id.value
    val capsState = controller.capsState
    val pressedKeys = controller.pressedKeys
    val pointerKeys = controller.pointerKeys
    val trackers = controller.trackers
    val scope = controller.scope

    when {
        change.pressed && !change.previousPressed -> {
            val position = change.position
            val box = KeyboardLayouts.findBoxAt(position.x, position.y, controller.candidates) ?: return
            val index = controller.candidates.indexOf(box)
            // A new touch first commits character taps that are still held down
            val heldTaps = trackers.values.filter {
                it.gestureKind == InputMode.TAP && !it.held &&
                    controller.candidates.getOrNull(it.boxIndex)?.key?.kind == KeyType.CHAR
            }
            for (held in heldTaps) {
                val before = controller.editorState
                controller.commitTap(held)
                // This stores the state from before the commit, keyed by the pointer that was
                // held. A two-finger gesture can then restore it, and it is cleared once every
                // pointer is up.
                controller.lastTapUndo = held.pointerId to before
            }
            val tracker = GestureTracker(pointerId, index, position)
            trackers[pointerId] = tracker
            val type = box.key.kind
            pointerKeys[pointerId] = index
            controller.setHighlight(3)
            when (type) {
                KeyType.CHAR -> {
                    pressedKeys[pointerId] = index
                    tracker.timeoutJob = scope.launch { controller.holdCharKey(tracker) }
                }
                KeyType.SHIFT -> {
                    tracker.gestureKind = InputMode.SHIFT
                    val now = SystemClock.uptimeMillis()
                    // A quick second tap on shift locks caps
                    capsState.value = when {
                        // A second shift tap within 320 ms locks caps only if caps is still on
                        // from the first tap. Otherwise each tap toggles between ONCE and OFF.
                        now - controller.lastShiftTapTime < 320L && controller.getCapsMode() != CapsMode.OFF -> {
                            controller.showPreview("CAPS"); CapsMode.LOCK
                        }
                        else -> if (controller.getCapsMode() == CapsMode.OFF) CapsMode.ONCE else CapsMode.OFF
                    }
                    controller.lastShiftTapTime = now
                    controller.shiftPressed = true
                    // This is reset on every press. On release, caps is turned off if shift was
                    // used as a held modifier, unless caps is locked.
                    controller.shiftUsedWhileHeld = false
                }
                KeyType.BACKSPACE -> {
                    tracker.gestureKind = InputMode.BACKSPACE
                    val before = controller.editorState
                    tracker.beforeBackspace = before
                    // One character is deleted at once on press. The prior state is kept so a
                    // switch to word deletion can undo this deletion.
                    controller.updateEditorState(TextEditor.deletePreviousCharacter(before))
                    controller.autoSpaced = false
                    controller.clearInput()
                    tracker.timeoutJob = scope.launch { controller.repeatBackspace(tracker) }
                }
                KeyType.EMOJI -> {
                    tracker.timeoutJob = scope.launch { controller.holdEmojiKey(tracker) }
                }
                KeyType.SPACE -> {
                    tracker.gestureKind = InputMode.SPACE
                    tracker.timeoutJob = scope.launch { controller.holdSpace(tracker) }
                }
                KeyType.SEND -> {
                    tracker.gestureKind = InputMode.SEND
                    tracker.timeoutJob = scope.launch { controller.holdSend(tracker) }
                }
                else -> {}
            }
        }
        !change.pressed && change.previousPressed -> {
            val confirm = controller.confirmFeedback
            val deleteWordCount = controller.deleteWordCount
            val settings = controller.settings
            val altPopup = controller.altPopup
            val voiceState = controller.voiceState
            val tracker = trackers.remove(pointerId) ?: return
            tracker.timeoutJob?.cancel()
            pointerKeys.remove(pointerId)
            val panel = controller.panel
            // Lifting either finger ends the two-finger gesture. The remaining trackers become
            // IGNORED, so lifting them later does nothing.
            if (controller.multiGesture != GestureKind.NONE) {
                // The action fires only if its hint reached the ready state, so a short swipe
                // cancels it.
                val ready = controller.currentHint()?.isReady() == true
                when (controller.multiGesture) {
                    GestureKind.NONE -> {}
                    GestureKind.HIDE -> if (ready) controller.onHide()
                    GestureKind.VOICE -> if (ready) controller.onVoice()
                    GestureKind.MEDIA -> if (ready) controller.onOpenMedia()
                    GestureKind.CLIPBOARD -> if (ready) panel.value = KeyboardPanel.CLIPBOARD
                    GestureKind.PINCH -> {
                        // The scale is written to preferences only on release. During movement
                        // only the in-memory value changes.
                        settings.prefs.edit().putFloat("height_scale", settings.heightScale.value).apply()
                        controller.setHighlight(4)
                    }
                }
                controller.multiGesture = GestureKind.NONE
                controller.setHint(null)
                for (other in trackers.values) other.gestureKind = InputMode.IGNORED
                pressedKeys.remove(pointerId)
            } else {
                when (tracker.gestureKind) {
                    InputMode.TAP -> {
                        if (!tracker.held) {
                            when (controller.candidates.getOrNull(tracker.boxIndex)?.key?.kind) {
                                KeyType.CHAR -> controller.commitTap(tracker)
                                KeyType.EMOJI -> controller.onEmoji()
                                KeyType.SYMBOLS -> controller.setLayout(LayoutType.SYMBOLS)
                                KeyType.LETTERS -> controller.setLayout(settings.languageLayout())
                                KeyType.SYMBOLS_MORE -> controller.setLayout(LayoutType.SYMBOLS_MORE)
                                else -> {}
                            }
                        }
                        scope.launch { controller.releasePressedKey(pointerId) }
                    }
                    InputMode.GLIDE -> {
                        pointerKeys.remove(tracker.pointerId)
                        val path = tracker.path.toList()
                        val boxes = controller.candidates
                        // The drawn path may also be a shape: an L opens the media panel, a circle marks a point
                        val shape = if (boxes.isEmpty()) {
                            PathShape.NONE
                        } else {
                            val top = boxes.minOf { it.top }
                            val width = controller.keyboardWidth
                            val height = boxes.maxOf { it.bottom } - top
                            // If there is no row 3, MAX_VALUE serves as the bottom row top.
                            val bottomRowTop = boxes.filter { it.row == 3 }.minOfOrNull { it.top } ?: Float.MAX_VALUE
                            when {
                                // Paths with fewer than 6 points are never treated as a shape.
                                path.size < 6 -> PathShape.NONE
                                PathShapes.isLShape(path, width, height, bottomRowTop) -> PathShape.L
                                PathShapes.isCircle(width, path) -> PathShape.CIRCLE
                                else -> PathShape.NONE
                            }
                        }
                        when (shape) {
                            PathShape.NONE -> {
                                val decoder = controller.glideDecoder
                                if (decoder != null) {
                                    // A glided word is capitalized when caps is on in any mode or
                                    // shift is currently held.
                                    val capitalize = controller.getCapsMode() != CapsMode.OFF || controller.shiftPressed
                                    val capsLock = controller.getCapsMode() == CapsMode.LOCK
                                    scope.launch { controller.decodeGlide(decoder, path, capsLock, capitalize) }
                                }
                            }
                            PathShape.L -> {
                                scope.launch { controller.playShapeFeedback() }
                                controller.setHighlight(confirm)
                                panel.value = KeyboardPanel.MEDIA
                            }
                            PathShape.CIRCLE -> {
                                scope.launch { controller.playShapeFeedback() }
                                controller.setHighlight(confirm)
                                // The circle's marked point is the mean of all path points.
                                val centerX = path.map { it.x }.average().toFloat()
                                val centerY = path.map { it.y }.average().toFloat()
                                controller.shapeCenter.value = Offset(centerX, centerY)
                            }
                        }
                    }
                    InputMode.ALTERNATES -> {
                        val popup = altPopup.value
                        if (popup != null) {
                            controller.commitText(popup.options[popup.selectedIndex])
                        }
                        altPopup.value = null
                        pressedKeys.remove(pointerId)
                    }
                    InputMode.SPACE -> run space@{
                        val now = SystemClock.uptimeMillis()
                        // Two space releases within 380 ms count as a double tap.
                        val doubleTap = now - controller.lastSpaceTime < 380L
                        controller.lastSpaceTime = now
                        if (doubleTap) {
                            // Double space after a word turns into ". "
                            val state = controller.editorState
                            val cursor = state.cursor
                            var replaced: EditorState? = null
                            // The check needs two characters before the cursor and no selection,
                            // so the cursor-1 and cursor-2 lookups stay in range.
                            if (!state.hasSelection() && cursor >= 2) {
                                val text = state.text
                                if (text[cursor - 1] == ' ' && text[cursor - 2].isLetterOrDigit()) {
                                    // The single space becomes ". ", one character longer, so the
                                    // cursor moves by one. For "hi |" with the cursor at 3, the
                                    // result is "hi. |" with the cursor at 4.
                                    val newCursor = cursor + 1
                                    replaced = EditorState(
                                        text.substring(0, cursor - 1) + ". " + text.substring(cursor),
                                        newCursor,
                                        newCursor
                                    )
                                }
                            }
                            if (replaced != null) {
                                controller.updateEditorState(replaced)
                                controller.autoSpaced = false
                                return@space
                            }
                        }
                        // After an automatic space, one space tap is absorbed instead of adding a
                        // second space.
                        if (controller.autoSpaced) {
                            val state = controller.editorState
                            val cursor = state.cursor
                            if (cursor > 0 && state.text[cursor - 1] == ' ') {
                                controller.autoSpaced = false
                                return@space
                            }
                        }
                        controller.updateEditorState(TextEditor.insertText(controller.editorState, " "))
                        controller.autoSpaced = false
                        controller.clearInput()
                        if (!controller.isLettersLayout()) {
                            controller.setLayout(settings.languageLayout())
                        }
                    }
                    InputMode.SPACE_LANG -> {
                        if (controller.currentHint()?.isReady() == true) {
                            controller.switchLanguage()
                        }
                        controller.setHint(null)
                    }
                    InputMode.SPACE_MEDIA -> {
                        val ready = controller.currentHint()?.isReady() == true
                        controller.setHint(null)
                        if (ready) {
                            controller.setHighlight(confirm)
                            controller.onOpenMedia()
                        }
                    }
                    InputMode.BACKSPACE_WORDS -> {
                        val start = tracker.wordDeleteStart
                        // Words are deleted only if the swipe reached at least one word. The
                        // starting state is kept in undoState.
                        if (start != null && deleteWordCount.intValue > 0) {
                            controller.undoState.value = start
                            controller.updateEditorState(TextEditor.deleteWordsBefore(start, deleteWordCount.intValue))
                            controller.setHighlight(confirm)
                        }
                        deleteWordCount.intValue = 0
                    }
                    InputMode.SHIFT -> {
                        controller.shiftPressed = false
                        if (controller.shiftUsedWhileHeld && controller.getCapsMode() != CapsMode.LOCK) {
                            capsState.value = CapsMode.OFF
                            controller.refreshCaps()
                        }
                    }
                    InputMode.SEND -> {
                        if (controller.canSend.value) {
                            controller.onSend()
                            controller.setHighlight(confirm)
                        } else {
                            controller.showPreview("\u0423\u0434\u0435\u0440\u0436\u0438\u0432\u0430\u0439\u0442\u0435 \u27a4 \u2014 \u0433\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435")
                        }
                    }
                    InputMode.VOICE_HOLD -> {
                        val voice = voiceState.value
                        // If cancel is armed on release, the recording is cancelled. Otherwise it
                        // is sent.
                        if (voice != null && voice.cancelArmed) {
                            controller.cancelVoice()
                        } else if (voiceState.value != null) {
                            voiceState.value = null
                            controller.setHighlight(confirm)
                            controller.onVoiceSend()
                        }
                    }
                    else -> {}
                }
                // The saved tap undo is dropped once no pointer remains.
                if (trackers.isEmpty()) controller.lastTapUndo = null
            }
        }
        change.pressed -> {
            val confirm = controller.confirmFeedback
            val deleteWordCount = controller.deleteWordCount
            val settings = controller.settings
            val altPopup = controller.altPopup
            val voiceState = controller.voiceState
            val position = change.position
            val tracker = trackers[pointerId] ?: return
            tracker.currentPosition = position
            val glideTrail = controller.glideTrail

            run twoFinger@{
                // The block is also entered while a two-finger gesture is already active, so the
                // remaining finger cannot start single-finger actions.
                if (trackers.size >= 2 || controller.multiGesture != GestureKind.NONE) {
                    // Only the first two trackers in map order are used, so a third finger takes
                    // no part in the classification.
                    val pair = trackers.values.take(2)
                    if (pair.size >= 2) {
                        val (first, second) = pair
                        if (controller.multiGesture == GestureKind.NONE) {
                            // Both fingers have to travel before a two-finger gesture is chosen
                            val threshold = controller.density * 14f
                            val firstStart = first.startPosition
                            // This returns from the run block only, so until both fingers have
                            // moved 14 dp the single-finger handling below still runs.
                            if (hypot(first.currentPosition.x - firstStart.x, first.currentPosition.y - firstStart.y) < threshold) return@twoFinger
                            val secondStart = second.startPosition
                            if (hypot(second.currentPosition.x - secondStart.x, second.currentPosition.y - secondStart.y) < threshold) return@twoFinger
                            val startDistance = hypot(firstStart.x - secondStart.x, firstStart.y - secondStart.y)
                            val distance = hypot(
                                first.currentPosition.x - second.currentPosition.x,
                                first.currentPosition.y - second.currentPosition.y
                            )
                            // dx and dy are the movement of the midpoint between the two fingers,
                            // which is the average of both fingers' travel. If the first finger
                            // moved +40 px in x and the second +20 px, dx is 30.
                            val dx = (second.currentPosition.x + first.currentPosition.x - firstStart.x - secondStart.x) / 2f
                            val dy = (second.currentPosition.y + first.currentPosition.y - firstStart.y - secondStart.y) / 2f
                            val spread = distance - startDistance
                            val gesture = when {
                                // Pinch wins only if the change in finger spacing is over 34 dp
                                // and larger than the shared movement. At density 2, a spread of
                                // 80 px beats the 68 px floor and a dx of 30, so it is a pinch.
                                // Otherwise the dominant axis and its sign pick the swipe.
                                abs(spread) > 34f * controller.density && abs(spread) > max(abs(dx), abs(dy)) -> GestureKind.PINCH
                                abs(dx) > abs(dy) -> if (dx > 0f) GestureKind.VOICE else GestureKind.HIDE
                                dy > 0f -> GestureKind.CLIPBOARD
                                else -> GestureKind.MEDIA
                            }
                            controller.multiGesture = gesture
                            // Undo whatever the single-finger gestures already did
                            for (other in trackers.values) {
                                other.timeoutJob?.cancel()
                                if (other.gestureKind == InputMode.BACKSPACE_WORDS) {
                                    // A word deletion in progress is rolled back to its starting
                                    // state when a two-finger gesture takes over.
                                    other.wordDeleteStart?.let { controller.updateEditorState(it) }
                                }
                                other.gestureKind = InputMode.IGNORED
                            }
                            // A tap committed only because this second finger landed is rolled
                            // back to the state saved before that commit.
                            controller.lastTapUndo?.let { controller.updateEditorState(it.second) }
                            controller.lastTapUndo = null
                            pointerKeys.clear()
                            pressedKeys.clear()
                            altPopup.value = null
                            glideTrail.clear()
                            deleteWordCount.intValue = 0
                            // Clamping to at least 1 keeps the division on the scale line finite
                            // when both fingers started at the same point.
                            controller.pinchStartDistance = startDistance.coerceAtLeast(1f)
                            controller.pinchStartScale = settings.heightScale.value
                        }
                        val firstStart = first.startPosition
                        val secondStart = second.startPosition
                        val dx = (second.currentPosition.x + first.currentPosition.x - firstStart.x - secondStart.x) / 2f
                        val dy = (second.currentPosition.y + first.currentPosition.y - firstStart.y - secondStart.y) / 2f
                        when (controller.multiGesture) {
                            GestureKind.NONE -> {}
                            GestureKind.HIDE -> controller.showHint(
                                HintKind.HIDE, -dx / (controller.keyboardWidth * 0.28f),
                                "\u0421\u043f\u0440\u044f\u0442\u0430\u0442\u044c \u043a\u043b\u0430\u0432\u0438\u0430\u0442\u0443\u0440\u0443"
                            )
                            GestureKind.VOICE -> controller.showHint(
                                HintKind.VOICE, dx / (controller.keyboardWidth * 0.28f),
                                "\u0413\u043e\u043b\u043e\u0441\u043e\u0432\u043e\u0435"
                            )
                            GestureKind.MEDIA -> controller.showHint(
                                HintKind.MEDIA, -dy / (70f * controller.density),
                                "\u041c\u0435\u0434\u0438\u0430\u043f\u0430\u043d\u0435\u043b\u044c"
                            )
                            GestureKind.CLIPBOARD -> controller.showHint(
                                HintKind.CLIPBOARD, dy / (70f * controller.density),
                                "\u0411\u0443\u0444\u0435\u0440 \u043e\u0431\u043c\u0435\u043d\u0430"
                            )
                            GestureKind.PINCH -> {
                                val distance = hypot(
                                    first.currentPosition.x - second.currentPosition.x,
                                    first.currentPosition.y - second.currentPosition.y
                                )
                                // The height scale follows the ratio of current to starting finger
                                // distance. A start scale of 1.0, start distance 200 and current
                                // distance 260 gives 1.3, and the clamp keeps the result within
                                // 0.8 to 1.3.
                                val scale = controller.pinchStartScale * distance / controller.pinchStartDistance
                                settings.heightScale.value = scale.coerceIn(0.8f, 1.3f)
                                val label = "\u0420\u043e\u0441\u0442 ${(settings.heightScale.value * 100).toInt()}%"
                                controller.setHint(GestureHint(HintKind.PINCH, 0f, label))
                            }
                        }
                        // Once two fingers are tracked, single-finger handling is skipped for this
                        // change.
                        return
                    }
                    // One finger is left and the gesture is still active, so its movement is
                    // ignored.
                    if (controller.multiGesture != GestureKind.NONE) return
                }
            }

            val start = tracker.startPosition
            val dx = position.x - start.x
            val dy = position.y - start.y
            val distance = hypot(dx, dy)
            val box = controller.candidates.getOrNull(tracker.boxIndex)
            val languageLabel = "\u2190 \u0420\u0443\u0441\u0441\u043a\u0438\u0439 \u2192"
            when (tracker.gestureKind) {
                InputMode.VOICE_HOLD -> {
                    val voice = voiceState.value
                    if (voice != null) {
                        val density = controller.density
                        // Swiping up 70 dp locks the recording. Otherwise a swipe down past 50 dp
                        // arms cancel, with feedback only when the armed state changes.
                        if (-dy > 70f * density) {
                            // Swiping up keeps the recording going without holding
                            voiceState.value = voice.copy(locked = true, cancelArmed = false)
                            tracker.gestureKind = InputMode.IGNORED
                            controller.setHighlight(confirm)
                        } else {
                            val armed = dy > 50f * density
                            if (armed != voice.cancelArmed) {
                                voiceState.value = voice.copy(cancelArmed = armed)
                                controller.setHighlight(4)
                            }
                        }
                    }
                }
                InputMode.TAP -> {
                    if (box != null && box.key.kind == KeyType.CHAR) {
                        // Glide starts after 60 percent of the key width, with a floor of 14 dp.
                        // An 80 px key at density 2 gives max(48, 28) = 48 px.
                        val glideThreshold = ((box.right - box.left) * 0.6f).coerceAtLeast(controller.density * 14f)
                        // Glide needs a decoder and the letters layout, and the key must not
                        // already be in its held state.
                        if (distance > glideThreshold && controller.glideDecoder != null && controller.isLettersLayout() && !tracker.held) {
                            tracker.gestureKind = InputMode.GLIDE
                            tracker.timeoutJob?.cancel()
                            pressedKeys.remove(pointerId)
                            // The path starts at the touch-down point, not at the current
                            // position.
                            tracker.path.add(PathPoint(start.x, start.y))
                            glideTrail.clear()
                            glideTrail.add(start)
                            controller.glideTrailAlpha.floatValue = 1f
                        } else if (distance > glideThreshold && !tracker.held) {
                            // Sliding without glide typing moves the tap to the key below the finger
                            val target = KeyboardLayouts.findBoxAt(position.x, position.y, controller.candidates)
                            if (target != null) {
                                val index = controller.candidates.indexOf(target)
                                if (target.key.kind == KeyType.CHAR && index != tracker.boxIndex) {
                                    tracker.boxIndex = index
                                    pointerKeys[pointerId] = index
                                    pressedKeys[pointerId] = index
                                }
                            }
                        }
                    }
                }
                InputMode.GLIDE -> {
                    val last = tracker.path.last()
                    // Points are added only after 3 dp of movement, which limits the path length.
                    if (hypot(position.x - last.x, position.y - last.y) > 3f * controller.density) {
                        tracker.path.add(PathPoint(position.x, position.y))
                        glideTrail.add(position)
                        val target = KeyboardLayouts.findBoxAt(position.x, position.y, controller.candidates)
                        if (target != null) {
                            pointerKeys[pointerId] = controller.candidates.indexOf(target)
                        }
                    }
                }
                InputMode.ALTERNATES -> {
                    val popup = altPopup.value
                    if (popup != null) {
                        // The option index comes from the x offset into the popup and is clamped,
                        // so positions past either edge select the first or last option.
                        val index = ((position.x - popup.left) / popup.itemWidth).toInt()
                            .coerceIn(0, popup.options.size - 1)
                        if (index != popup.selectedIndex) {
                            altPopup.value = AltPopup(popup.keyIndex, popup.options, popup.left, popup.itemWidth, index)
                            controller.setHighlight(4)
                        }
                    }
                }
                InputMode.SPACE -> {
                    val up = -dy
                    // The upward test is checked first, so a mostly vertical 22 dp swipe up goes
                    // to media before language switching is considered.
                    if (up > controller.density * 22f && abs(dy) > abs(dx)) {
                        tracker.gestureKind = InputMode.SPACE_MEDIA
                        tracker.timeoutJob?.cancel()
                        controller.showHint(
                            HintKind.MEDIA, up / (56f * controller.density),
                            "\u041a\u0430\u043c\u0435\u0440\u0430 \u0438 \u0433\u0430\u043b\u0435\u0440\u0435\u044f"
                        )
                    } else if (abs(dx) > 22f * controller.density && abs(dx) > abs(dy)) {
                        tracker.gestureKind = InputMode.SPACE_LANG
                        tracker.timeoutJob?.cancel()
                        val progress = abs(dx) / (70f * controller.density)
                        controller.showHint(
                            HintKind.LANGUAGE, progress,
                            if (settings.languageLayout() == LayoutType.RU) "\u2190 English \u2192" else languageLabel
                        )
                    }
                }
                InputMode.SPACE_LANG -> {
                    val progress = abs(dx) / (70f * controller.density)
                    controller.showHint(
                        HintKind.LANGUAGE, progress,
                        if (settings.languageLayout() == LayoutType.RU) "\u2190 English \u2192" else languageLabel
                    )
                }
                InputMode.SPACE_MEDIA -> controller.showHint(
                    HintKind.MEDIA, -dy / (56f * controller.density),
                    "\u041a\u0430\u043c\u0435\u0440\u0430 \u0438 \u0433\u0430\u043b\u0435\u0440\u0435\u044f"
                )
                InputMode.BACKSPACE -> {
                    // Swiping left on backspace deletes whole words instead
                    if (-dx > 18f * controller.density && abs(dx) > abs(dy)) {
                        tracker.timeoutJob?.cancel()
                        tracker.gestureKind = InputMode.BACKSPACE_WORDS
                        // The single-character deletion from the press is undone first, so word
                        // deletion counts from the original text.
                        tracker.beforeBackspace?.let { controller.updateEditorState(it) }
                        tracker.wordDeleteStart = controller.editorState
                        controller.updateWordDeletion(tracker, dx)
                    }
                }
                InputMode.BACKSPACE_WORDS -> {
                    // Swiping up 44 dp restores the starting text and ends the gesture.
                    if (-dy > 44f * controller.density) {
                        // Swiping up cancels the word deletion
                        tracker.wordDeleteStart?.let { controller.updateEditorState(it) }
                        tracker.gestureKind = InputMode.IGNORED
                        deleteWordCount.intValue = 0
                        controller.setHighlight(0)
                    } else {
                        controller.updateWordDeletion(tracker, dx)
                    }
                }
                else -> {}
            }
        }
    }
}
