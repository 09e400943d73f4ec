package app.chat.sync

import kotlinx.coroutines.CoroutineScope

/** Запускает [function] в корутине и возвращает её результат; область не используется. */
class BlockRunner(private val function: suspend () -> Unit) {
    /**
     * The scope argument is ignored; the block runs in the caller's coroutine.
     */
    suspend fun run(scope: CoroutineScope) = function()
}
