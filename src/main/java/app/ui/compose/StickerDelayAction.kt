/*
 * Waits 170 ms, passes the sticker to the completion callback, then clears the result state. If
 * the coroutine is cancelled during the delay, neither step runs.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.StickerItem

class StickerDelayAction(
    private val onComplete: (StickerItem) -> Unit,
    private val sticker: StickerItem,
    private val resultState: MutableState<Any?>
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        delay(170)
        onComplete(sticker)
        MessageContent.emojiGroups
        resultState.value = null
    }
}
