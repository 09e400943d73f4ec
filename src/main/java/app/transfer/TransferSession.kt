package app.transfer

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow

/** Stage of a transfer session: none, the code waiting to be confirmed, running, finished. */
enum class TransferPhase {
    IDLE,
    CONFIRMING,
    RUNNING,
    DONE,
}

/** What the transfer screen shows: the [phase] and whether a cancel is on its way ([cancelling]). */
data class TransferState(
    val phase: TransferPhase = TransferPhase.IDLE,
    val cancelling: Boolean = false,
)

/**
 * The one transfer session of the app. Writers of [state] hold [lock]; [cancelRequested] is read by
 * the running work to stop early; [scope] runs the session's work off the main thread.
 * Guess: only the members AppPermissionsAction 25 uses are known.
 */
object TransferSession {
    val state = MutableStateFlow(TransferState())
    val lock = Any()
    @Volatile
    var cancelRequested = false
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
}
