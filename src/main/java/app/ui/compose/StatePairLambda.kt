package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The progress callback of mediaLoadCoroutine ([kind] 6): the loaded share of the media goes to
 * [progress]; [filePath] is cleared while a load runs.
 */
class StatePairLambda(
    private val kind: Int,
    private val filePath: MutableState<String?>,
    private val progress: MutableState<Float>,
) : (Long, Long) -> Unit {
    override fun invoke(loaded: Long, total: Long) {
        filePath.value = null
        progress.value = if (total > 0) (loaded.toFloat() / total).coerceIn(0f, 1f) else 0f
    }
}
