/*
 * Drives an appear-and-fade animation frame by frame, making a FrameProgressCallback each frame
 * until one returns true, then resets slideOffset. STILL mode or an unpainted burst skips the loop
 * and shows the emoji fully at once.
 */
package app.emoji

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.withFrameNanos
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope

/** Покадровый цикл появления и затухания; по завершении сбрасывает [slideOffset]. */
internal suspend fun CoroutineScope.EmojiAnimationLoop(motion: AnimationMode, paintedThisBurst: Boolean, fadeIn: MutableFloatState, slideOffset: MutableFloatState, lastNanos: MutableLongState, fadeOut: MutableFloatState) {
        if (motion == AnimationMode.STILL || !paintedThisBurst) {
            fadeIn.floatValue = 1f; if (!paintedThisBurst) slideOffset.floatValue = 0f; return
        }
        val start = Ref.LongRef()
        // Only ONCE can end the loop; with Float.MAX_VALUE, t never reaches the limit, so the loop
        // runs until the coroutine is cancelled.
        val lifetime = if (motion == AnimationMode.ONCE) 1.9f else Float.MAX_VALUE
        var finished = false
        while (!finished) {
            finished = withFrameNanos(FrameProgressCallback(start, fadeIn, slideOffset, lifetime, lastNanos, fadeOut))
        }
        slideOffset.floatValue = 0f
    }
