/*
 * When enabled, play() preloads the pack via IdRefCounter; otherwise nothing.
 */
package app.model

internal class DeferredStickerPlayback(
    private val enabled: Boolean,
    private val packId: String,
) {
    suspend fun play() {
        if (!enabled) return
        IdRefCounter.preload(packId)
    }
}
