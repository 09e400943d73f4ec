package su.garrotec.viewmodel

import app.attachment.CryptoManager

/**
 * The crypto public key of user [pk]: a friend's known key, else asked of the server (blocking)
 * and remembered for this session; "" when the user has none.
 */
fun GarrotecViewModel.cryptoPubkeyForUser(pk: String): String {
    if (pk.isBlank()) return ""
    if (pk == publicKey) return myAccountCryptoPub()
    friendCryptoKeys[pk]?.takeIf { it.isNotBlank() }?.let { return it }
    userCryptoKeys[pk]?.let { return it }
    val key = runCatching { api.getCryptoKey(pk) }.getOrNull()
        ?.takeIf { jsonOk(it) }?.optString("crypto_pubkey", "").orEmpty()
    if (key.isNotBlank()) userCryptoKeys[pk] = key
    return key
}

/** Crypto keys of users who are not friends, as the server gave them this session. */
private val userCryptoKeys: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

/**
 * Opens an envelope that viewer [viewerPk] encrypted for me (a story reaction or receipt);
 * null when [blob] is no envelope or the viewer's key is unknown. An envelope that fails to open
 * gives the lock notice of CryptoManager.decryptText, which the JSON parsers of the callers drop.
 */
fun GarrotecViewModel.openViewerEnvelope(viewerPk: String, blob: String): String? {
    if (!CryptoManager.isEnvelope(blob)) return null
    val key = cryptoPubkeyForUser(viewerPk).ifBlank { return null }
    return CryptoManager.decryptText(appCtx, key, blob)
}
