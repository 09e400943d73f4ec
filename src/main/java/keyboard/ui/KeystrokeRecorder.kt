/*
 * Counts new keystrokes each time the count rises and adds one timestamp per keystroke. It then
 * works out a live words-per-minute figure from the pruned timestamps and saves a new best in
 * preferences when that figure beats the stored one. KeystrokeRecorder wraps the function as a
 * suspend effect body for a given count.
 */
package keyboard.ui

internal fun keystrokeRecorder(
    tracker: TypingSpeedTracker,
    count: Int,
    viewModel: KeyboardController
) {
    val now = System.currentTimeMillis()
    val onNewRecord: (Int) -> Unit = RecordListener(viewModel)
    val lastKey = tracker.lastKey
    tracker.lastKey = count
    // Only a rise from a non-negative previous count is recorded. A drop, or a negative stored
    // value, only stores the new count.
    if (count > lastKey && lastKey >= 0) {
        // A jump from 10 to 50 adds only 24 timestamps.
        val delta = (count - lastKey).coerceAtMost(24)
        repeat(delta) { tracker.timestamps.addLast(now) }
        tracker.timeState.longValue = now
        tracker.streakState.intValue++
        tracker.pruneTimestamps(now)
        // Elapsed time is never below 3 s. So 10 timestamps spread over 2 s give (60 / 3) * (10 /
        // 5) = 40.
        val elapsedSeconds = ((now - (tracker.timestamps.firstOrNull() ?: now)) / 1000f)
            .coerceAtLeast(3f)
        // words per minute, counting five keystrokes as one word
        val liveWpm = if (tracker.timestamps.size >= 8) {
            ((60f / elapsedSeconds) * (tracker.timestamps.size / 5f)).toInt()
        } else {
            0
        }
        tracker.countState.intValue = liveWpm
        val actualWpm = tracker.countState.intValue
        // A record needs at least 20 timestamps and must beat both the saved best and the counter.
        if (actualWpm > tracker.prefs.flowRecordWpm.value &&
            tracker.timestamps.size >= 20 &&
            actualWpm > tracker.counter
        ) {
            tracker.counter = actualWpm
            if (actualWpm > tracker.prefs.flowRecordWpm.value) {
                tracker.prefs.flowRecordWpm.value = actualWpm
                tracker.prefs.prefs.edit().putInt("flow_record_wpm", actualWpm).apply()
            }
            onNewRecord(tracker.countState.intValue)
        }
    }
}

/** The effect body that counts keystrokes by [count] (InfoLineRecomposer's TypingFlowDriver keys it on the count). */
class KeystrokeRecorder(
    private val tracker: TypingSpeedTracker,
    private val count: Int,
    private val viewModel: KeyboardController,
) : suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = keystrokeRecorder(tracker, count, viewModel)
}
