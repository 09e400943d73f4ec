package app.emoji

import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.CoroutineScope

/** Запоминает время последнего движения, если режим не неподвижный. */
internal suspend fun CoroutineScope.MotionTimestampEffect(isMotion: Boolean, motion: AnimationMode, lastMotionNanos: MutableLongState) {
        // The timestamp stays unchanged in STILL mode, so motion-driven effects are not restarted
        // there.
        if (isMotion && motion != AnimationMode.STILL) lastMotionNanos.longValue = System.nanoTime()
}
