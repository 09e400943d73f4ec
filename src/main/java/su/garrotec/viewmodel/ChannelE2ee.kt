package su.garrotec.viewmodel

import android.app.Application
import android.util.Log
import app.attachment.GroupCrypto

/**
 * Works out the E2EE key state of [channel]: an open channel is returned as it is; for an
 * encrypted one the local key of its version counts, else the key wrapped for this account is
 * fetched, checked and stored, else a key request goes to the channel's admins and the channel
 * comes back marked pending. [rotate] asks for a new key version, which only the channel owner
 * issues (GAP: issuing and wrapping keys for the audience is not in the tree; such a channel
 * keeps its current key here).
 */
suspend fun GarrotecViewModel.ensureChannelE2ee(channel: Channel, rotate: Boolean = false): Channel {
    if (!channel.e2eeEnabled) return channel
    val id = channel.channelId
    val localVersion = channel.e2eeKeyVersion
    if (localVersion > 0) {
        val key = GroupCrypto.loadGroupKey(appCtx, "channel", id, localVersion)
        if (key != null) {
            key.fill(0)
            return channel.copy(e2eeKeyAvailable = true, e2eeKeyPending = false)
        }
    }
    val reply = runCatching { api.channelE2eeGetKey(id) }.getOrNull()
    if (jsonOk(reply)) {
        val item = reply?.optJSONObject("key") ?: reply
        val version = item?.optInt("key_version", item.optInt("e2ee_key_version", localVersion)) ?: localVersion
        val wrapped = firstString(item, "wrapped_key", "e2ee_wrapped_key")
        val issuerPk = firstString(item, "issuer_pk", "e2ee_issuer_pk")
        val issuerCryptoPub = firstString(item, "issuer_crypto_pubkey", "e2ee_issuer_crypto_pubkey")
        if (version > 0 && wrapped.isNotBlank()) {
            if (isStableE2eeIssuer(issuerPk, issuerCryptoPub)) {
                val key = GroupCrypto.unwrapGroupKey(
                    appCtx as Application, "channel", id, version, publicKey, issuerCryptoPub, wrapped,
                    firstString(item, "signature", "e2ee_signature"), issuerPk,
                )
                if (key != null) {
                    val stored = GroupCrypto.storeGroupKey(version, appCtx, "channel", id, key)
                    key.fill(0)
                    if (stored) return channel.copy(e2eeKeyVersion = version, e2eeKeyAvailable = true, e2eeKeyPending = false)
                }
            } else {
                Log.w("GarrotecGroupE2EE", "Rejected a channel key from a changed issuer identity")
            }
        }
    }
    // No usable key: the admins are asked for one.
    val asked = runCatching { api.channelE2eeRequestKey(id) }.getOrNull()
    return channel.copy(e2eeKeyAvailable = false, e2eeKeyPending = jsonOk(asked))
}

/** Puts the E2EE state of [channel] into the channel list and the open channel. */
suspend fun GarrotecViewModel.updateChannelSecurityState(channel: Channel) {
    main(ChannelActionRunner(this, channel, 1) as () -> Unit)
}

/** The main-thread part of [updateChannelSecurityState] (also GarrotecViewModel.handleChannel, ChannelActionRunner's other kinds). */
fun GarrotecViewModel.applyChannelSecurityState(channel: Channel) {
    channels = channels.map {
        if (it.channelId != channel.channelId) it
        else it.copy(
            e2eeEnabled = channel.e2eeEnabled,
            e2eeKeyVersion = channel.e2eeKeyVersion,
            e2eeKeyAvailable = channel.e2eeKeyAvailable,
            e2eeKeyPending = channel.e2eeKeyPending,
        )
    }
    if (currentChannel?.channelId == channel.channelId) currentChannel = channel
}

/**
 * Whether [issuerPk] still signs with the crypto key [cryptoPub]: a friend's or our own known key
 * must match; any other issuer's first key is remembered and later keys must match it.
 */
fun GarrotecViewModel.isStableE2eeIssuer(issuerPk: String, cryptoPub: String): Boolean {
    if (issuerPk.isBlank() || cryptoPub.isBlank()) return false
    if (issuerPk == publicKey) return myAccountCryptoPub().let { it.isBlank() || it == cryptoPub }
    friendCryptoKeys[issuerPk]?.takeIf { it.isNotBlank() }?.let { return it == cryptoPub }
    val pinName = "e2ee_issuer_pin_$issuerPk"
    val pinned = prefs.getString(pinName, null)
    if (pinned.isNullOrBlank()) {
        prefs.edit().putString(pinName, cryptoPub).apply()
        return true
    }
    return pinned == cryptoPub
}

/** Polls in the background for the key of [channel] while it stays open (GarrotecViewModelWaitForChannelKeyClosure). */
fun GarrotecViewModel.waitForChannelKey(channel: Channel) {
    io(GarrotecViewModelWaitForChannelKeyClosure(this, channel))
}

/**
 * Switches end-to-end encryption on for my new [channel]: a fresh channel key (version 1) is
 * kept on the device and given to the server wrapped for me, as the first key version. Null when
 * a step fails (the channel then stays without E2EE).
 */
suspend fun GarrotecViewModel.initializeChannelE2ee(channel: Channel): Channel? {
    val id = channel.channelId
    if (id.isBlank()) return null
    val myCryptoPub = myAccountCryptoPub()
    if (myCryptoPub.isBlank()) return null
    val version = 1
    val key = ByteArray(32).also(java.security.SecureRandom()::nextBytes)
    try {
        val (_, wrapped, signature) = wrapGroupKeyFor("channel", id, version, E2eeAudienceMember(publicKey, myCryptoPub), key)
            ?: return null
        val keys = org.json.JSONArray().put(
            org.json.JSONObject()
                .put("user_pk", publicKey)
                .put("wrapped_key", wrapped)
                .put("signature", signature)
                .put("issuer_pk", publicKey)
                .put("issuer_crypto_pubkey", myCryptoPub)
        )
        val reply = runCatching { api.channelE2eePutKeys(id, version, keys, true) }.getOrNull()
        if (!jsonOk(reply)) return null
        if (!GroupCrypto.storeGroupKey(version, appCtx, "channel", id, key)) return null
        return channel.copy(e2eeEnabled = true, e2eeKeyVersion = version, e2eeKeyAvailable = true, e2eeKeyPending = false)
    } finally {
        key.fill(0)
    }
}
