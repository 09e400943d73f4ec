package app.chat.ui

import r4.CoroutineScope
import u4.M_2

/** Collects the client's flow without handling the items. */
class NoOpFlowLambda(val owner: AppDependencies) {
    /**
     * Collection keeps running, but every item is dropped by the collector.
     */
    suspend operator fun invoke(scope: CoroutineScope) {
        val holder = owner.services.clientHolder.value
        M_2.k(holder.client.c, NoOpCollector())
    }
}
