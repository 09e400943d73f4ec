package keyboard.ui

import androidx.compose.runtime.mutableStateListOf

/** История недавних запросов (до 12, новые в начале). Сессионная, без диска. */
internal object RecentSearches {
    val history = mutableStateListOf<String>()

    @JvmStatic
    fun add(text: String) {
        // The query is truncated to 4000 characters before the blank check and the duplicate
        // check, so two long queries sharing that prefix count as the same entry.
        val q = text.take(4000)
        if (q.isBlank()) return
        // Removing the entry first moves a repeated query to the front instead of storing it
        // twice.
        history.remove(q)
        history.add(0, q)
        while (history.size > 12) {
            history.removeAt(history.lastIndex)
        }
    }
}
