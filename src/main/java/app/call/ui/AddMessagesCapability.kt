package app.call.ui

import app.device.trust.DeviceCapability
import app.device.trust.MessageModel
import app.link.AppState
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Stores the capabilities the user chose for a paired device and persists the trust store. The
 * completion argument is the decompiled lambda's continuation slot and is not used.
 */
class AddMessagesCapability(
    private val device: MessageModel,
    private val capabilities: Set<*>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        val hwid = device.id()
        val trust = AppState.trustStore
        synchronized(trust) {
            // Unknown or removed devices are left as they are, as DeviceTrust.rename does.
            val current = trust.devices[hwid] ?: return
            if (current.isRemoved()) return
            trust.devices[hwid] = current.copy(capabilities = capabilities.filterIsInstance<DeviceCapability>().toSet())
        }
        AppState.persistTrusted()
    }
}
