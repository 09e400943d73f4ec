package app.chat.ui

import r4.CoroutineScope
import u4.M_2

/** Collects presence updates from the client's flow and hands them to the owner. */
class PresenceFlowLambda(val owner: AppDependencies) {
    /**
     * Mode 0 on the filter keeps only PresenceUpdate items before they reach the adapter.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val holder = owner.services.clientHolder.value
        M_2.k(holder.client.c, FilterCollector(FlowEmitterAdapter(owner, 0), 0))
    }
}
