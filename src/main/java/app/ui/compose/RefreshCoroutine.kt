/*
 * Runs IdRefCounter.refresh from a suspend function, for callers that work inside coroutines.
 */
package app.ui.compose

import app.model.IdRefCounter

suspend fun refreshCoroutine() {
    IdRefCounter.refresh()
}
