/*
 * Preloads the id reference counter for one endpoint when start is called.
 */
package app.link

import app.model.IdRefCounter

internal class SessionStarter(
    private val endpoint: String,
) {
    suspend fun start() {
        IdRefCounter.preload(endpoint)
    }
}
