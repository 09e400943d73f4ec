/*
 * Clears flagState to false when visible is true; when visible is false the coroutine does
 * nothing.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

class ResetFlagCoroutine2(private val visible: Boolean, private val flagState: MutableState<Boolean>) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (this.visible) {
            this.flagState.value = false
        }
    }
}
