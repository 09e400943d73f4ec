/*
 * Removes a message locally through model.removeViewOnceLocally; a null messageId throws
 * NullPointerException at the !! assertion.
 */
package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class GarrotecViewModelConnectWsOnMessageClosure1x1x2(
    private val model: GarrotecViewModel,
    private val messageId: String?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.removeViewOnceLocally(messageId!!)
    }
}
