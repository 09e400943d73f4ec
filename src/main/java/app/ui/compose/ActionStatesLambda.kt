package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The completion callback of mediaLoadCoroutine ([kind] 2): the loader's result ("FILE:<path>",
 * blank on failure) ends [loading], a blank one raises [loadError], and [onActionAvailabilityChanged]
 * is told either way.
 */
class ActionStatesLambda(
    private val onActionAvailabilityChanged: kotlin.jvm.functions.Function0<Unit>,
    private val loading: MutableState<Boolean>,
    private val loadError: MutableState<Boolean>,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(result: String) {
        loading.value = false
        loadError.value = result.isBlank()
        onActionAvailabilityChanged()
    }
}
