/*
 * Settles a drag after release by reading the dragged offset. If the offset crossed the threshold,
 * it flings the animatable to three times the threshold on that side and runs one callback chosen
 * by side and by `expanded`. In every case it then springs back to zero.
 */
package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import kotlin.jvm.internal.Ref

// Past the threshold in either direction: fling out, fire the matching callback, then spring back to rest.
internal suspend fun offsetBounceAnimation(
    offsetRef: Ref.FloatRef,
    threshold: Float,
    animatable: Animatable<Float, AnimationVector1D>,
    expanded: Boolean,
    onPrimary: () -> Unit,
    onSecondary: () -> Unit,
    onTertiary: () -> Unit,
) {
    // Example: threshold 100 and offset -120 give a fling to -300, then `onPrimary` if expanded,
    // else `onSecondary`. Each callback runs only after its fling finishes, because `animateTo`
    // suspends.
    val value = offsetRef.element
    if (-value >= threshold) {
        animatable.animateTo(-threshold * 3f, tween(180))
        if (expanded) onPrimary() else onSecondary()
    } else if (value >= threshold) {
        animatable.animateTo(threshold * 3f, tween(180))
        if (expanded) onTertiary() else onPrimary()
    }

    // This also runs for offsets below the threshold, so a short drag simply settles at 0.
    animatable.animateTo(
        targetValue = 0f,
        animationSpec = spring(dampingRatio = 0.6f, stiffness = 500f),
    )
}
