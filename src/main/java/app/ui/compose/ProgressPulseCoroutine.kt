/*
 * Replays a springy 0-to-1 animation when enabled, provided a file is present or display is
 * forced.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.runtime.MutableState
import java.io.File

class ProgressPulseCoroutine(
    private val enabled: Boolean,
    private val forceShow: Boolean,
    private val progress: Animatable<Float, AnimationVector1D>,
    private val fileState: MutableState<File?>,
) {
    suspend operator fun invoke() {
        if (!enabled) return
        if (fileState.value == null && !forceShow) return
        // Snapping to 0 restarts each run from the beginning. A damping ratio of 0.45 is below 1,
        // so the value overshoots 1 before settling.
        progress.snapTo(0f)
        progress.animateTo(
            1f,
            spring(dampingRatio = 0.45f, stiffness = 460f)
        )
    }
}
