package app.call.ui

import app.link.AppState
import trust.MessageModel

/**
 * Removes a trusted device from the local trust store and persists the change.
 */
class ClearSessionAction(
    private val device: MessageModel,
) {
    suspend operator fun invoke() {
        val context = AppState.appContext
        val hwid = device.id()
        val trust = AppState.deviceTrust()
        // The lock is taken on the trust store object itself, so other code that locks the same
        // instance cannot interleave with the removal.
        synchronized(trust) {
            trust.trusted.remove(hwid)
        }
        AppState.persist()
    }
}
