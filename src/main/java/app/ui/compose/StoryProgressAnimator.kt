/*
 * Animates a progress bar forward while an item is prepared, polling every 90 ms until media is
 * reported loaded. Each pass takes the larger of a time-based estimate and completed parts plus
 * the view model's upload fraction, then animates the Animatable toward it. The states it reads
 * are written elsewhere, so the loop ends only once mediaLoaded is true and the bar is full.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.tween
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.share.SharePayload
import app.share.ShareStep
import kotlinx.coroutines.delay
import su.garrotec.viewmodel.GarrotecViewModel

class StoryProgressAnimator(
    private val story: SharePayload,
    private val model: GarrotecViewModel,
    private val progress: Animatable<Float, *>,
    private val paused: MutableState<ShareStep>,
    private val completedCount: MutableIntState,
    private val mediaLoaded: MutableState<Boolean>
) {
    suspend fun run() {
        // Nothing is animated at the PICK step.
        if (paused.value == ShareStep.PICK) {
            return
        }
        val startTime = System.currentTimeMillis()
        // At least 1, so an empty items list cannot cause division by zero.
        val segmentCount = story.items.size.coerceAtLeast(1)
        while (true) {
            val elapsed = (System.currentTimeMillis() - startTime).toFloat()
            // Elapsed time alone moves the bar to at most 40%.
            val timeProgress = (elapsed / 9_000f).coerceAtMost(0.4f)
            // Example: 1 of 3 parts done with upload 0.5 gives (1 + 0.5) / 3 = 0.5.
            val basePartProgress = (completedCount.intValue.toFloat() + model.uploadProgress.coerceIn(0f, 1f)) / segmentCount
            // Capped at 0.96 until media loads, so only the loaded flag can take the bar to 1.
            val targetProgress = if (mediaLoaded.value) 1f else maxOf(basePartProgress, timeProgress).coerceAtMost(0.96f)

            // The bar only moves forward; a lower target is ignored.
            if (targetProgress > progress.value) {
                progress.animateTo(
                    targetValue = targetProgress,
                    animationSpec = tween(
                        durationMillis = if (mediaLoaded.value) 420 else 260,
                        delayMillis = 0
                    )
                )
            }

            if (mediaLoaded.value && progress.value >= 0.999f) {
                break
            }
            delay(90)
        }
    }
}
