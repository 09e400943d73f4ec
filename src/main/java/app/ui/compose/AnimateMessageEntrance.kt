/*
 * Runs the entrance animation for one message bubble. On the incoming path, all six animatables
 * are first snapped to a start pose. Each is then driven to its resting value in its own coroutine
 * launched on the receiving scope, so fade, scale, slide, tilt, elevation and corner run at the
 * same time. The function returns once the launches are made, while the animations keep running in
 * that scope. On the other path, every value is snapped at once.
 */
package app.ui.compose

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.AnimationVector1D
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Анимация вхождения для входящих сообщений
 * — раскрытие + масштаб + пружина, зависящие от типа медиа.
 */
internal suspend fun CoroutineScope.AnimateMessageEntrance(
    isIncoming: Boolean, contentAlphaAnim: Animatable<Float, AnimationVector1D>,
    contentScaleAnim: Animatable<Float, AnimationVector1D>,
    contentScaleTarget: Float,
    contentOffsetXAnim: Animatable<Float, AnimationVector1D>,
    contentOffsetXTarget: Float,
    contentRotationAnim: Animatable<Float, AnimationVector1D>,
    mediaType: String, isOutgoing: Boolean,
    contentElevationAnim: Animatable<Float, AnimationVector1D>,
    contentElevationTarget: Float,
    contentCornerAnim: Animatable<Float, AnimationVector1D>,
    contentCornerTarget: Float) {
            if (isIncoming) {
                // Старт: мин. размер, сдвиг, прозрачность — анимируем раскрытие
                contentAlphaAnim.snapTo(0f)
                // Scale starts at contentScaleTarget and springs up to 1f. With a target of 0.9,
                // the bubble grows from 90% to full size.
                contentScaleAnim.snapTo(contentScaleTarget)
                contentOffsetXAnim.snapTo(contentOffsetXTarget)
                // Only video gets a starting tilt, and isOutgoing picks its sign: +2.4 when
                // outgoing, -2.4 otherwise. Any other media type starts at 0, so its rotation
                // spring has nothing to move.
                val rotationStart = when (mediaType) {
                    "video" -> if (isOutgoing) 2.4f else -2.4f
                    else    -> 0f
                }
                contentRotationAnim.snapTo(rotationStart)
                contentElevationAnim.snapTo(contentElevationTarget)
                contentCornerAnim.snapTo(contentCornerTarget)

                // Финиш: плавный fade-in
                launch { contentAlphaAnim.animateTo(1f, androidx.compose.animation.core.tween(durationMillis = 220)) }

                // Пружина к 1f
                launch {
                    // A damping ratio of 0.62 is below 1, so scale overshoots past 1f slightly
                    // before it settles.
                    contentScaleAnim.animateTo(
                        targetValue = 1f,
                        animationSpec = androidx.compose.animation.core.spring(dampingRatio = 0.62f, stiffness = androidx.compose.animation.core.Spring.StiffnessMediumLow),
                    )
                }

                // Offset uses the same spring as scale, so the slide and the growth move in step.
                launch {
                    contentOffsetXAnim.animateTo(0f, androidx.compose.animation.core.spring(dampingRatio = 0.62f, stiffness = androidx.compose.animation.core.Spring.StiffnessMediumLow))
                }

                launch {
                    // Rotation uses a bouncier, softer spring than scale and offset, so the tilt
                    // wobbles and settles after them.
                    contentRotationAnim.animateTo(0f, androidx.compose.animation.core.spring(dampingRatio = androidx.compose.animation.core.Spring.DampingRatioMediumBouncy, stiffness = androidx.compose.animation.core.Spring.StiffnessLow))
                }

                // Both calls run in one coroutine, so the spring to 3f starts only after the 160
                // ms tween to 1f has finished.
                launch {
                    contentElevationAnim.animateTo(1f, androidx.compose.animation.core.tween(durationMillis = 160))
                    contentElevationAnim.animateTo(3f, androidx.compose.animation.core.spring(stiffness = androidx.compose.animation.core.Spring.StiffnessLow))
                }

                launch { contentCornerAnim.animateTo(1f, androidx.compose.animation.core.tween(durationMillis = 260)) }
            } else
// Остальные — сразу без анимации
                {
                // Alpha and scale snap to 1f, matching where the incoming path settles them.
                contentAlphaAnim.snapTo(1f)
                contentScaleAnim.snapTo(1f)
                // Offset snaps to 0, where the incoming path also settles it.
                contentOffsetXAnim.snapTo(0f)
                contentRotationAnim.snapTo(0f)
                contentElevationAnim.snapTo(0f)
                contentCornerAnim.snapTo(0f)
            }

}
