/*
 * After waiting 7000 ms, clears ChatStates.activeItem unless lastTime has moved on from the
 * captured id.
 */
package ui.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ClearAfterDelayLambda(
    private val expectedId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        delay(7000)

        val states = ChatStates
        if (ChatStates.lastTime == expectedId) {
            ChatStates.activeItem = null
        }
    }
}
