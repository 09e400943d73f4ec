package keyboard.ui

import keyboard.TextEditor
import kotlinx.coroutines.delay

// Repeats deletion while backspace is held, speeding up and deleting whole words after 24 steps.
internal suspend fun backspaceTypingLoop(model: GestureTracker, session: KeyboardController) {
    // This initial pause separates a tap from a hold; releasing before it ends changes gestureKind
    // and skips the loop.
    delay(420L)
    var step = 0
    while (model.gestureKind == GestureType.BACKSPACE) {
        session.updateState(
            if (step < 24) {
                TextEditor.deletePreviousCharacter(session.editorState)
            } else {
                TextEditor.deletePreviousWords(session.editorState, 1)
            },
        )
        // A haptic on every third step keeps the feedback from buzzing continuously at the fastest
        // rate.
        if (step % 3 == 0) session.performHaptic(4)
        step += 1
        // Character deletes speed up by 3 ms per step from 69 ms down to a floor of 26 ms; word
        // deletes then repeat every 140 ms.
        delay(if (step < 24) maxOf(26L, 72L - step * 3L) else 140L)
    }
}
