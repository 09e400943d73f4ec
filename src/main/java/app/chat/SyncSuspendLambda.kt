/*
 * Collects the health monitor client's flow through a FilterCollector wrapping a
 * FlowEmitterAdapter bound to the preview cache, suspending while collection runs.
 */
package app.chat

import app.chat.ui.FilterCollector
import app.chat.ui.FlowEmitterAdapter
import kotlinx.coroutines.CoroutineScope

class SyncSuspendLambda(
    private val owner: ChatPreviewCache,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val client = owner.app.healthMonitor.client
        client.collect(FilterCollector(FlowEmitterAdapter(owner, 1), 1))
    }
}
