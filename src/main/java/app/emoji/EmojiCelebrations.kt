package app.emoji

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.runtime.remember
import app.ui.compose.restartable

/**
 * Празднования реакций на сообщения.
 */
internal object EmojiCelebrations {

    @JvmField
    internal val LocalCelebrationCount = compositionLocalOf<(String, String) -> Unit> { { _, _ -> } }

    /**
     * Празднует новые пары из [items]: первая часть отсеивает уже виденное,
     * вторая передаётся в [onCelebrate]. Пары первого среза только запоминаются.
     */
    @Composable
    @JvmStatic
    fun showCelebration(items: ArrayList<Pair<String, String>>, onCelebrate: (String) -> Unit) = androidx.compose.runtime.currentComposer.restartable(-1139385245, pelvivel.ComposableDispatcher(items, onCelebrate, 0, 18) as (androidx.compose.runtime.Composer, Int) -> Unit) {
        val handled = remember { HashSet<String>() }
        val firstRun = remember { booleanArrayOf(false) }
        val lastPlayedMs = remember { HashMap<String, Long>() }
        LaunchedEffect(items) {
            // The first snapshot counts as history: its message ids are only marked as handled, so
            // reactions that already exist never fire on open.
            if (!firstRun[0]) { // первый срез = уже бывшее, НЕ праздновать заново
                for (pair in items) {
                    handled += pair.first
                }
                firstRun[0] = true; return@LaunchedEffect
            }
            val now = System.currentTimeMillis()
            for ((mid, reaction) in items) {
                // Each message id celebrates at most once; add returns false for an id already
                // seen, including duplicates within one list.
                if (!handled.add(mid)) continue
                // не больше одного залпа на реакцию за 4 с
                if (now - (lastPlayedMs[reaction] ?: 0L) <= 4000L) continue
                lastPlayedMs[reaction] = now
                onCelebrate(reaction)
            }
        }
    }

}
