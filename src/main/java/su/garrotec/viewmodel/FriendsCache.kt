package su.garrotec.viewmodel

import app.attachment.CryptoManager
import org.json.JSONArray
import org.json.JSONObject

/**
 * The metadata of an end-to-end encrypted document message ("GARROTEC_DOC_E2EE_V1" and its JSON);
 * null for any other text or broken JSON.
 */
internal fun decodeEncryptedDocumentMetadata(text: String): EncryptedDocumentMetadata? {
    if (!text.startsWith(DOC_E2EE_PREFIX)) return null
    val json = runCatching { JSONObject(text.removePrefix(DOC_E2EE_PREFIX).trim()) }.getOrNull() ?: return null
    return EncryptedDocumentMetadata(
        filename = json.optString("name"),
        sizeBytes = json.optLong("size", 0L),
        mimeType = json.optString("mime"),
        caption = json.optString("caption"),
    )
}

private const val DOC_E2EE_PREFIX = "GARROTEC_DOC_E2EE_V1"

/** The friends list of the signed-in account, kept in the encrypted vault for offline starts. */
fun GarrotecViewModel.persistFriendsCache(list: List<Friend>) {
    if (publicKey.isBlank()) return
    val array = JSONArray()
    for (f in list) {
        array.put(
            JSONObject()
                .put("public_key", f.publicKey)
                .put("username", f.username)
                .put("last_message", f.lastMessage)
                .put("unread", f.unreadCount)
                .put("fingerprint", f.fingerprint)
                .put("crypto_pubkey", f.cryptoPubkey)
                .put("is_bot", f.isBot)
                .put("avatar_id", f.avatarId)
                .put("attachment_padding_v3", f.supportsAttachmentPaddingV3)
        )
    }
    runCatching { CryptoManager.getVaultPrefs(appCtx).edit().putString(friendsCacheKey(), array.toString()).apply() }
}

/** Shows the cached friends list (offline, or before the server answers); their crypto keys come back too. */
fun GarrotecViewModel.restoreCachedFriends() {
    if (publicKey.isBlank()) return
    val raw = runCatching { CryptoManager.getVaultPrefs(appCtx).getString(friendsCacheKey(), null) }.getOrNull() ?: return
    val array = runCatching { JSONArray(raw) }.getOrNull() ?: return
    val restored = (0 until array.length()).mapNotNull { i ->
        val o = array.optJSONObject(i) ?: return@mapNotNull null
        val pk = o.optString("public_key")
        if (pk.isBlank()) return@mapNotNull null
        val crypto = o.optString("crypto_pubkey")
        if (crypto.isNotBlank()) friendCryptoKeys.putIfAbsent(pk, crypto)
        Friend(
            publicKey = pk,
            username = o.optString("username"),
            lastMessage = o.optString("last_message"),
            isMeshOnline = meshFriendKeys.contains(pk),
            unreadCount = o.optInt("unread", 0),
            fingerprint = o.optString("fingerprint"),
            cryptoPubkey = crypto,
            isBot = o.optBoolean("is_bot", false),
            avatarId = o.optString("avatar_id"),
            supportsAttachmentPaddingV3 = o.optBoolean("attachment_padding_v3", false),
        )
    }
    if (restored.isEmpty()) return
    friends.clear()
    friends.addAll(restored)
}

private fun GarrotecViewModel.friendsCacheKey(): String = "friends_cache_v1:$publicKey"

/**
 * After a friends reload: a friend whose unread count went up (and whose chat is not open) is
 * announced like a new message, once per rise.
 */
fun GarrotecViewModel.checkNotifications(arr: JSONArray) {
    for (i in 0 until arr.length()) {
        val o = arr.optJSONObject(i) ?: continue
        val pk = o.optString("public_key")
        if (pk.isBlank()) continue
        val unread = o.optInt("unread", 0)
        val before = lastUnreadCounts.put(pk, unread) ?: continue
        if (unread > before && pk != currentChatId) {
            val friend = friends.firstOrNull { it.publicKey == pk }
            onNewMessage?.invoke(friend?.username ?: o.optString("username"), friend?.lastMessage.orEmpty(), pk, "")
        }
    }
}

/** Unread counts per friend as last seen by checkNotifications; the first sight of a friend only records it. */
private val lastUnreadCounts: MutableMap<String, Int> = java.util.concurrent.ConcurrentHashMap()
