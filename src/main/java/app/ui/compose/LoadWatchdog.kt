/*
 * Waits for content to be ready, then runs a progress animation and advances to the next item.
 * Progress is first reset to zero. With a blank primary text, it polls extra and deadlineFlag for
 * up to 15 seconds, but only when a fallback text exists, and then animates for 7000 ms. Otherwise
 * it polls isReady and timedOut.isOpen() every 100 ms for up to 20 seconds, and stops early if
 * timedOut.isOpen() holds. If not, it animates for delayMillis clamped to 12–120 seconds before
 * calling nextOrFinish.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.delay

class LoadWatchdog(
    private val progress: Animatable<Float, AnimationVector1D>,
    private val primaryText: String,
    private val fallbackText: String,
    private val isReady: MutableState<Boolean>,
    private val timedOut: MutableState<Boolean>,
    private val delayMillis: MutableState<Int>,
    private val loading: MutableState<Boolean>,
    private val error: MutableState<Boolean>,
    private val stage: MutableState<Boolean>,
    private val retryFlag: MutableState<Boolean>,
    private val items: List<Any?>,
    private val onDone: () -> Unit,
    private val visible: MutableState<Int>,
    private val extra: MutableState<Boolean>,
    private val deadlineFlag: MutableState<Boolean>,
) {
    suspend fun run() {
        progress.snapTo(0f)
        if (primaryText.isBlank()) {
            if (fallbackText.isNotBlank()) {
                // Poll until ready, flagged, or 15 seconds have passed
                val startedAt = System.currentTimeMillis()
                while (
                    !extra.value &&
                    !deadlineFlag.value &&
                    System.currentTimeMillis() - startedAt < 15_000
                ) delay(100)
                // True only when the loop ended on the 15 s limit, so the flag then records that
                // the wait ran out.
                if (!extra.value && !deadlineFlag.value) {
                    deadlineFlag.value = true
                }
            }
            runProgressAnimation(
                progress,
                loading,
                error,
                stage,
                retryFlag,
                7000,
            )
            nextOrFinish(items, onDone, visible)
            return
        }

        // Poll until ready, timed out, or 20 seconds have passed
        val startedAt = System.currentTimeMillis()
        while (
            !isReady.value &&
            !timedOut.isOpen() &&
            System.currentTimeMillis() - startedAt < 20_000
        ) {
            delay(100)
        }
        if (!isReady.value && !timedOut.isOpen()) {
            timedOut.value = true
        }
        if (timedOut.isOpen()) return
        // For example, 5000 becomes 12000 and 300000 becomes 120000.
        val progressDuration = delayMillis.value
            .coerceIn(12_000, 120_000)
        runProgressAnimation(progress, loading, error, stage, retryFlag, progressDuration)
        nextOrFinish(items, onDone, visible)
    }
}
