package keyboard.ui

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateListOf

/**
 * Состояние скорости набора; отметки времени хранятся в скользящем окне 8 секунд.
 */
class TypingSpeedTracker(val prefs: KeyboardSettings) {
    val speedState = mutableFloatStateOf(0f)
    val countState = mutableIntStateOf(0)
    val timeState = mutableLongStateOf(0L)
    val historyState = mutableStateListOf<Particle>()

    val startState = mutableLongStateOf(0L)
    val streakState = mutableIntStateOf(0)

    // Отметки времени (мс) в скользящем окне, старые в начале.
    val timestamps = ArrayDeque<Long>()
    /**
     * The value -1 means that no key has been recorded yet.
     */
    var lastKey = -1
    var counter = 0

    fun pruneTimestamps(nowMs: Long) {
        // Entries older than 8000 ms are removed from the front, which relies on the timestamps
        // being appended in increasing order; for example, at now = 20000 a stamp of 11999 is
        // removed and a stamp of 12000 is kept.
        while (timestamps.isNotEmpty() && nowMs - timestamps.first() > 8000) timestamps.removeFirst()
    }
}
