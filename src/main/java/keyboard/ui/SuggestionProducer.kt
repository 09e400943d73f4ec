/*
 * Publishes the query paired with its suggestions and runs the lookup on the Default dispatcher.
 * An empty query or a missing dictionary gives an empty list, and the pairing shows which query a
 * list belongs to.
 */
package keyboard.ui

import androidx.compose.runtime.ProduceStateScope
import keyboard.WordIndex
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun ProduceStateScope<Pair<String, List<String>>>.suggestionProducer(
    query: String,
    dictionary: WordIndex?
) {
    value = query to if (query.isNotEmpty() && dictionary != null) {
        withContext(Dispatchers.Default) {
            lookupSuggestions(dictionary, query)
        }
    } else {
        emptyList()
    }
}
