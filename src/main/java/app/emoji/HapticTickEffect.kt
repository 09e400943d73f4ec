package app.emoji

import androidx.compose.runtime.MutableLongState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import kotlinx.coroutines.CoroutineScope

/** При ненулевом ключе и подвижном режиме отмечает время и даёт лёгкий тактильный отклик. */
internal suspend fun CoroutineScope.HapticTickEffect(triggerKey: Long, motion: AnimationMode, lastHapticNanos: MutableLongState, haptics: HapticFeedback) {
    // A zero key means no trigger; STILL mode also gets no haptic and no timestamp.
    if (triggerKey != 0L && motion != AnimationMode.STILL) {
            lastHapticNanos.longValue = System.nanoTime()
            haptics.performHapticFeedback(HapticFeedbackType.TextHandleMove)
    }
}
