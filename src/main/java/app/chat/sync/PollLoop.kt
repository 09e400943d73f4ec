package app.chat.sync

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive

/**
 * Цикл опроса входящих: пока область активна, вызывает [ImapSyncer.pollOnce]
 * и ждёт 20 с до следующей попытки.
 */
class PollLoop(private val owner: ImapSyncer) {
    suspend fun run(scope: CoroutineScope) {
        while (scope.isActive) {
            // Catching Throwable also swallows cancellation thrown by pollOnce.
            try {
                owner.pollOnce()
            } catch (e: Throwable) {
                // ошибка одного опроса не прерывает цикл
            }
            // Cancellation during this wait escapes the try and ends the loop.
            delay(20_000L)
        }
    }
}
