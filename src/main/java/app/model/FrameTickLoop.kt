/*
 * Drives a sticker's frame index from Compose frame callbacks, handing every frame to
 * AnimatedDrawBlock2 in an endless loop; non-animated stickers are pinned to frame 0.
 */
package app.model

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.withFrameNanos
import pelvivel.AnimatedDrawBlock2
import kotlin.jvm.internal.Ref

internal class FrameTickLoop(
    private val animated: Boolean,
    private val sticker: ServerSticker,
    private val frameIndex: MutableIntState,
) {
    suspend fun play() {
        if (!animated) {
            frameIndex.intValue = 0
            return
        }
        // Per-frame duration in nanoseconds: 25 fps gives 40,000,000; fps below 1 counts as 1.
        val durationNanos = 1_000_000_000L / sticker.fps.coerceAtLeast(1)
        // Общее между кадрами состояние, которое обновляет обработчик кадра
        val last = Ref.LongRef()
        while (true) {
            withFrameNanos(AnimatedDrawBlock2(last, durationNanos, sticker, frameIndex))
        }
    }
}
