package app.call.ui

import app.link.AppState
import app.device.trust.MessageModel

/**
 * Removes a trusted device from the local trust store and persists the change.
 */
class ClearSessionAction(
    private val device: MessageModel,
) {
    suspend operator fun invoke() {
        val context = AppState.app
        val hwid = device.id()
        val trust = AppState.trustStore
        // The lock is taken on the trust store object itself, so other code that locks the same
        // instance cannot interleave with the removal.
        synchronized(trust) {
            trust.devices.remove(hwid)
        }
        AppState.persistTrusted()
    }
}
