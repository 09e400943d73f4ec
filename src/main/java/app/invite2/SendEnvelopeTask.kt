package app.invite2

import kotlinx.coroutines.CoroutineScope
import lios.NetEnvelope

/**
 * Hands a decrypted envelope from a peer to RelayHandler on the main thread, with the message key
 * as relay id and the account it was addressed to; true only for a handled invite (hello or bye)
 * while that account is still the current one.
 */
class SendEnvelopeTask(
    private val accountId: String,
    private val peerPublicKey: String,
    private val plaintext: String,
    private val idempotencyKey: String?,
    private val envelope: NetEnvelope,
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        // The body of this task (InviteCheckCoroutine): the envelope was parsed from
        // this same text, and handleRelayMessage parses it again.
        return InviteCheckCoroutine(accountId, peerPublicKey, plaintext, idempotencyKey.orEmpty(), envelope)
    }
}
