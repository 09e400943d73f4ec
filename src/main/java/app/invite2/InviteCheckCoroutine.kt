/*
 * Returns true only for the current account when RelayHandler accepts the message and the kind is
 * hello or bye. The relay call runs before the kind check, so it runs for any kind.
 */
package app.invite2

import lios.NetEnvelope

public suspend fun InviteCheckCoroutine(
    account: String,
    peer: String,
    app: String,
    sid: String,
    envelope: NetEnvelope,
): Boolean {
    if (RelayHandler.currentAccountId() != account) return false
    return RelayHandler.handleRelayMessage(
        fromPk = peer,
        plaintext = app,
        relayId = sid,
        expectedAccount = account,
    ) && envelope.kind in setOf(
        "hello",
        "bye",
    )
}
