/*
 * Coroutine body that shows the emoji overlay once per distinct newValue, remembered in the shared
 * lastValue[0], using the trimmed FxStore.lastKind text.
 */
package ui.chat

import app.emoji.FxStore
import kotlinx.coroutines.CoroutineScope

class EmojiUpdateLambda(
    private val newValue: Int,
    private val lastValue: IntArray,
    private val emojiHolder: EmojiInputState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (newValue != lastValue[0]) {
            lastValue[0] = newValue
            val kind = FxStore.lastKind.value.trim()
            // A blank kind still marks newValue as handled, so it is not retried later.
            if (kind.isNotEmpty()) {
                emojiHolder.text.value = kind
                emojiHolder.pressOffset.value = null
                emojiHolder.visible.value = true
                emojiHolder.counter.intValue++
            }
        }
    }
}
