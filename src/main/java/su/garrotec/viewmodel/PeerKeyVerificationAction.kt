package su.garrotec.viewmodel

import app.attachment.SafetyNumbers

/**
 * Resolves a peer's E2EE key for verification and reports the outcome on the main thread.
 */
object PeerKeyVerificationAction {

    fun reportUnpublishedKey(onResult: (Boolean, String) -> Unit) {
        onResult(
            false,
            "E2EE-ключ пользователя не опубликован. Попросите его открыть " +
                "Garrotec и обновить ключ.",
        )
    }

    fun reportMissingPeerKey(onResult: (Boolean, String) -> Unit) {
        onResult(false, "Не указан публичный ключ пользователя")
    }

    fun reportKeyVerified(onResult: (Boolean, String) -> Unit) {
        onResult(true, "")
    }

    suspend fun verifyPeerKey(peerPk: String, model: GarrotecViewModel, onResult: (Boolean, String) -> Unit) {
        val pk = peerPk.trim()
        if (pk.isBlank()) {
            model.main { reportMissingPeerKey(onResult) }
            return
        }
        // Self-verification: the key is ours — read it locally. A contact's key comes
        // from the cache first, then from the server.
        val remote = if (pk == model.publicKey) {
            model.myAccountCryptoPub()
        } else {
            (model.friendCryptoKeys[pk] ?: "").ifBlank {
                runCatching { model.api.getCryptoKey(pk) }.getOrNull()
                    ?.takeIf { model.jsonOk(it) }
                    ?.let { model.firstString(it, "crypto_pubkey", "cryptoPublicKey", "public_crypto_key", "key") }
                    .orEmpty()
            }
        }
        if (remote.isBlank()) {
            model.main { reportUnpublishedKey(onResult) }
            return
        }
        // Remember the resolved key for this contact.
        if (pk != model.publicKey) {
            model.friendCryptoKeys[pk] = remote
            SafetyNumbers.recordKnownKey(model.appCtx, pk, remote)
        }
        model.main { reportKeyVerified(onResult) }
    }

}
