/*
 * Stores the enabled flag into a boolean state. When the flag goes from off to on, it first calls
 * the counter increment helper with 1.
 */
package ui.chat

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.compose.ModifierHelpers
import kotlinx.coroutines.CoroutineScope

internal class ToggleSuspendLambda(
    private val enabled: Boolean,
    private val flag: MutableState<Boolean>,
    private val counter: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val flagState = flag
        val isEnabled = enabled
        if (isEnabled) {
            quickEmojis
            // The increment happens only on a false-to-true transition, so running again while the
            // flag is already set doesn't count twice.
            if (!flagState.value) {
                app.compose.ModifierHelper.increment(counter, 1)
            }
        }
        quickEmojis
        flagState.value = isEnabled
        return
    }
}
