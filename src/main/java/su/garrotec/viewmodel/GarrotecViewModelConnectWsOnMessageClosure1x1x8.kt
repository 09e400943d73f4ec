package su.garrotec.viewmodel

import kotlinx.coroutines.CoroutineScope

/** A "screenshot_attempt" frame: tells the user that [username] tried to take a screenshot. */
internal class GarrotecViewModelConnectWsOnMessageClosure1x1x8(
    private val model: GarrotecViewModel,
    private val username: String,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        model.screenshotAttemptToast(username)
    }
}
