package app.garrotec

import android.content.Context
import app.attachment.CryptoManager
import app.devicekeys.IdentityLog
import app.devicekeys.IdentityOp
import app.devicekeys.IdentityState
import app.devicekeys.Pin
import app.devicekeys.ProtocolException

/**
 * Verifies an account's device log and holds it to the log seen before: the log is append-only, so a
 * fetched log may not be shorter than the pinned one nor differ from it at the pinned head. The pin
 * ("garrotec_id:pin:<account>" in the vault preferences) then moves to the new head. An account marked
 * as reset is pinned afresh.
 */
class LogVerifier(private val context: Context) {

    @Throws(ProtocolException::class)
    fun verify(account: String, ops: List<IdentityOp>): IdentityState {
        val state = IdentityLog.buildState(account, ops)
        val prefs = CryptoManager.getVaultPrefs(context)
        val wasReset = prefs.getBoolean("garrotec_id:reset:$account", false)
        val pin = prefs.getString(PIN + account, null)?.let { stored ->
            val length = stored.substringBefore(':').toIntOrNull()
            if (length == null || length < 1) null else Pin(length, stored.substringAfter(':'))
        }
        if (pin != null && !wasReset) {
            if (state.length < pin.length) {
                throw ProtocolException("журнал устройств короче уже проверенного — откат")
            }
            if (ops[pin.length - 1].digest() != pin.headAt) {
                throw ProtocolException("журнал устройств переписан задним числом")
            }
        }
        prefs.edit().putString(PIN + account, "${state.length}:${state.head}").apply()
        return state
    }

    private companion object {
        const val PIN = "garrotec_id:pin:"
    }
}
