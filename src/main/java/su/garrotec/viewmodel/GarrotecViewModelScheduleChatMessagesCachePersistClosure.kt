/*
 * Waits delayMs, then writes the snapshots captured when the closure was made, so cache changes
 * made after that are not included. If the coroutine is cancelled during the delay, nothing is
 * written.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** Отложенная запись кэша переписок. */
internal class GarrotecViewModelScheduleChatMessagesCachePersistClosure(
    private val delayMs: Long,
    private val viewModel: GarrotecViewModel,
    private val accountPk: String,
    private val snapshot: List<Pair<String, List<Message>>>,
    private val resetSnapshot: Map<String, Long>,
    private val resetSeqSnapshot: Map<String, Long>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayMs)
        viewModel.persistChatMessagesCache(accountPk, snapshot, resetSnapshot, resetSeqSnapshot)
    }
}
