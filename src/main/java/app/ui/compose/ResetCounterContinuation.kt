package app.ui.compose

import androidx.compose.runtime.MutableIntState

class ResetCounterContinuation(
    private val counter: MutableIntState
) : suspend (r4.E_2) -> Unit {
    /**
     * Sets the counter back to 0 each time it runs; the scope argument is not used.
     */
    override suspend fun invoke(scope: r4.E_2) {
        val items = ListHolder.items
        counter.intValue = 0
    }
}
