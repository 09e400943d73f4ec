/*
 * Writes the milliseconds elapsed since timer.startedAt into frameTime every 200 ms until the
 * calling coroutine is cancelled.
 */
package keyboard.ui

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState
import kotlinx.coroutines.delay

internal suspend fun frameTimeLambda(timer: VoiceState, frameTime: MutableLongState) {
  while (true) {
    frameTime.longValue = SystemClock.uptimeMillis() - timer.startedAt
    delay(200L)
  }
}
