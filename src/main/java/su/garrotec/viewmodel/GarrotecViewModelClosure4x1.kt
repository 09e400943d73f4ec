/*
 * Reloads the model's trust requests for each positive Long the flow emits; zero and negatives do
 * nothing.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.flow.FlowCollector

internal class GarrotecViewModelClosure4x1(private val model: GarrotecViewModel) : FlowCollector<Long> {
    override suspend fun emit(value: Long) {
        if (value > 0L) model.loadMyTrustRequests()
    }
}
