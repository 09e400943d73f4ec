/*
 * Loads installed apps off the main thread and stores them in the state.
 */
package ui.lios

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadListCoroutine(list: MutableState<List<Any?>>) {
    val result = withContext(Dispatchers.IO) { producerCoroutine() }
    // The cast expects the producer to return a List.
    list.value = (result as List<Any?>)
}
