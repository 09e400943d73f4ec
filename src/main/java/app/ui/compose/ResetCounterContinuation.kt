/*
 * A suspend block that sets the shared counter state back to zero and ignores its scope.
 */
package app.ui.compose

import androidx.compose.runtime.MutableIntState
import kotlinx.coroutines.CoroutineScope

class ResetCounterContinuation(
    private val counter: MutableIntState
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        counter.intValue = 0
    }
}
