package app.link

import android.content.Context
import androidx.compose.runtime.MutableState
import app.device.trust.DeviceCapability
import app.device.trust.MessageModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The computers this phone trusts for Garrotec Link, as the trusted-devices screen edits them. The
 * list lives in [AppState.trustStore]; every change is saved and bumps [revision].
 */
object TrustedPeers {

    /** Changes whenever the trusted list does; the screen reloads on it. */
    val revision: MutableState<Int> get() = AppState.revision

    /** Makes sure the store is attached, then asks observers to reload. */
    fun refresh(context: Context) {
        AppState.attach(context)
        AppState.revision.value += 1
    }

    /** Trusted computers, removed ones included, most recently seen first. */
    suspend fun list(): List<MessageModel> = withContext(Dispatchers.IO) { AppState.listTrusted() }

    /** What [peer] may ask of the phone; messages stay allowed, the link does not work without them. */
    suspend fun setPermissions(peer: MessageModel, permissions: Set<DeviceCapability>) = withContext(Dispatchers.IO) {
        val store = AppState.trustStore
        synchronized(store) {
            val current = store.devices[peer.id()] ?: return@synchronized
            store.devices[peer.id()] = current.copy(capabilities = permissions + DeviceCapability.MESSAGES)
        }
        AppState.persistTrusted()
    }

    /**
     * Stops trusting [peer]: RevokeSessionAction marks it revoked by this phone,
     * signs the revocation and, when it is the computer the link is talking to now, sends it there.
     */
    suspend fun revoke(peer: MessageModel) = withContext(Dispatchers.IO) { app.call.ui.RevokeSessionAction(peer)() }

    /** Forgets a revoked [peer] entirely; it no longer shows in the list. */
    suspend fun remove(peer: MessageModel) = withContext(Dispatchers.IO) {
        val store = AppState.trustStore
        synchronized(store) { store.devices.remove(peer.id()) }
        AppState.persistTrusted()
    }
}
