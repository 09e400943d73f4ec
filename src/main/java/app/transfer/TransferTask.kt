package app.transfer

import app.link.Subroutine

/**
 * Work launched in [TransferSession.scope], selected by [kind]. Kind 2 (AppPermissionsAction 25,
 * cancel while confirming) ends the cancelled session: the state goes back to idle and the cancel
 * flag is cleared. [arg] is unused by kind 2 (the caller passes null). Guess: other kinds unknown.
 */
class TransferTask(private val kind: Int, private val arg: Any?) : Subroutine<Unit> {
    override suspend fun run() {
        when (kind) {
            2 -> synchronized(TransferSession.lock) {
                if (TransferSession.cancelRequested) {
                    TransferSession.state.value = TransferState()
                    TransferSession.cancelRequested = false
                }
            }
        }
    }
}
