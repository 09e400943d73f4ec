package keyboard.ui

import kotlinx.coroutines.delay

// Через 60 мс убирает якорь касания, если касание уже неактивно.
internal class DelayedRemoval(private val owner: KeyboardController, private val key: Long) {
    suspend fun run() {
        delay(60)
        // An anchor whose touch is still active is kept.
        if (key !in owner.activeGestures) owner.touchAnchors.remove(key)
    }
}
