/*
 * Calls TrustDecisionNotifier.check with the model's Application and its api client each time this
 * suspend function runs.
 */
package su.garrotec.viewmodel

import android.app.Application
import su.garrotec.notification.TrustDecisionNotifier

internal class GarrotecViewModelConnectWsOnMessageClosure1x1x10(
    private val model: GarrotecViewModel
) : suspend () -> Unit {
    override suspend fun invoke() {
        TrustDecisionNotifier.check(model.getApplication<Application>(), model.api)
    }
}
