/*
 * Briefly enlarges the scale to 1.18 for 150 ms, then restores it to 1; if the coroutine is
 * cancelled during the delay, the scale stays at 1.18.
 */
package ui.chat

import androidx.compose.runtime.MutableFloatState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ScalePulseLambda(
    private val scale: MutableFloatState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        quickEmojis // forces class initialization
        scale.floatValue = 1.18f
        delay(150)
        quickEmojis // forces class initialization
        scale.floatValue = 1f
    }
}
