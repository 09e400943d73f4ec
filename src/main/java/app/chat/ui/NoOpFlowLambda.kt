package app.chat.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Collects the client's flow without handling the items. */
class NoOpFlowLambda(val owner: AppDependencies) : suspend (CoroutineScope) -> Unit {
    /**
     * Collection keeps running, but every item is dropped by the collector.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        val holder = owner.app.healthMonitor
        holder.client.collect(NoOpCollector())
    }
}
