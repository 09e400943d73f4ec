package app.chat.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Collects the client's flow without handling the items. */
class NoOpFlowLambda(val owner: AppDependencies) {
    /**
     * Collection keeps running, but every item is dropped by the collector.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val holder = owner.services.clientHolder.value
        holder.client.collect(NoOpCollector())
    }
}
