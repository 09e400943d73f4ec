package su.garrotec.viewmodel

import android.util.Base64
import app.attachment.CryptoManager
import app.attachment.GroupCrypto
import org.json.JSONArray
import org.json.JSONObject
import java.security.SecureRandom
import javax.crypto.Cipher

/**
 * A subscriber asked for the key of an encrypted channel I run (WebSocket
 * "channel_e2ee_key_requested"): the current channel key is wrapped for every audience member
 * who lacks it and the wrapped keys go to the server. Channels I don't own or administer, or
 * whose key I don't hold, are left alone.
 */
fun GarrotecViewModel.handleChannelKeyRequest(obj: JSONObject) {
    val channelId = firstString(obj, "channel_id", "channelId")
    if (channelId.isBlank()) return
    io {
        val channel = channels.firstOrNull { it.channelId == channelId }
            ?: currentChannel?.takeIf { it.channelId == channelId }
            ?: return@io
        if (!channel.e2eeEnabled || channel.e2eeKeyVersion <= 0) return@io
        if (channel.ownerPk != publicKey && channel.role != "owner" && channel.role != "admin") return@io
        val version = channel.e2eeKeyVersion
        val key = GroupCrypto.loadGroupKey(appCtx, "channel", channelId, version) ?: return@io
        try {
            val audience = runCatching { api.channelE2eeAudience(channelId, missingOnly = true) }.getOrNull()
            if (!jsonOk(audience)) return@io
            val members = firstArray(audience, "members", "audience", "items") ?: return@io
            val issuerCryptoPub = myAccountCryptoPub()
            val keys = JSONArray()
            for (i in 0 until members.length()) {
                val m = members.optJSONObject(i) ?: continue
                val member = E2eeAudienceMember(firstString(m, "user_pk", "public_key", "pk"), firstString(m, "crypto_pubkey"))
                if (member.userPk.isBlank() || member.cryptoPubkey.isBlank()) continue
                val (_, wrapped, signature) = wrapGroupKeyFor("channel", channelId, version, member, key) ?: continue
                keys.put(
                    JSONObject()
                        .put("user_pk", member.userPk)
                        .put("wrapped_key", wrapped)
                        .put("signature", signature)
                        .put("issuer_pk", publicKey)
                        .put("issuer_crypto_pubkey", issuerCryptoPub)
                )
            }
            if (keys.length() > 0) runCatching { api.channelE2eePutKeys(channelId, version, keys, false) }
        } finally {
            key.fill(0)
        }
    }
}

/**
 * Wraps the group [key] of [scope]/[scopeId] version [keyVersion] for [member] and signs it with
 * my identity key: the counterpart of GroupCrypto.unwrapGroupKey's non-W3 form (AES-GCM under a
 * key derived from our shared secret, the wrap context as AAD). Returns the wrapped key and the
 * signature for that recipient ([app.attachment.KeyEnvelope]), or null when a step fails.
 */
internal fun GarrotecViewModel.wrapGroupKeyFor(
    scope: String,
    scopeId: String,
    keyVersion: Int,
    member: E2eeAudienceMember,
    key: ByteArray,
): app.attachment.KeyEnvelope? {
    if (key.size != 32) return null
    val shared = CryptoManager.deriveSharedSecret(appCtx, member.cryptoPubkey) ?: return null
    val context = GroupCrypto.buildWrapContext(keyVersion, scope, scopeId, member.userPk)
    val wrapKey = CryptoManager.hkdfExpand(shared, GroupCrypto.wrapSalt, context)
    val wrapped = runCatching {
        val iv = ByteArray(12).also(SecureRandom()::nextBytes)
        val ciphertext = GroupCrypto.newGcmCipher(Cipher.ENCRYPT_MODE, wrapKey, iv, context).doFinal(key)
        Base64.encodeToString(iv + ciphertext, Base64.NO_WRAP)
    }.getOrNull() ?: return null
    val payload = GroupCrypto.buildSignaturePayload(scope, scopeId, member.userPk, wrapped, keyVersion)
    val signature = CryptoManager.signWithIdentity(appCtx, payload) ?: return null
    return app.attachment.KeyEnvelope(member.userPk, wrapped, signature)
}
