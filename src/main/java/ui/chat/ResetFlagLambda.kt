/*
 * Coroutine body that waits 720 ms and then clears the flag, but only if the flag was set when it
 * started; cancelling it during the delay leaves the flag true.
 */
package ui.chat

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

internal class ResetFlagLambda(
    private val flagState: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (!flagState.value) return
        delay(720L)
        flagState.value = false
    }

}
