package ui.chat

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import androidx.compose.animation.core.tween

/**
 * Pulses [progress] when [expectedTag] is the current reply id and [count] is positive:
 * snaps to 0, rises to 1 in 160 ms, then falls back to 0 in 900 ms.
 * With [isFast] both steps take 1 ms.
 */
suspend fun PulseAnimation(
    expectedTag: String, count: Int, progress: Animatable<Float, AnimationVector1D>,
    isFast: Boolean,
) {
    // A pulse only runs for the reply that is current when it starts. Stale tags exit without
    // touching progress.
    if (ReplyAnimationTracker.replyIdState.value != expectedTag) return
    if (count <= 0) return
    // The snap restarts a pulse that is already running from zero, instead of continuing from a
    // partial value.
    progress.snapTo(0f)
    progress.animateTo(1f, tween(if (isFast) 1 else 160))
    progress.animateTo(0f, tween(if (isFast) 1 else 900))
}
