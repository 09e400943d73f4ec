package app.chat.ui

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector

/** Collects presence updates from the client's flow and hands them to the owner. */
class PresenceFlowLambda(val owner: AppDependencies) : suspend (CoroutineScope) -> Unit {
    /**
     * Mode 0 on the filter keeps only PresenceUpdate items before they reach the adapter.
     */
    override suspend operator fun invoke(scope: CoroutineScope) {
        val holder = owner.app.healthMonitor
        holder.client.collect(FilterCollector(FlowEmitterAdapter(owner, 0), 0))
    }
}
