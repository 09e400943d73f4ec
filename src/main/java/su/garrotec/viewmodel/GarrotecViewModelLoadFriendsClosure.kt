/*
 * Loads the friend list from the server, turns each entry into a Friend with a readable
 * last-message preview, and caches the list. With no server session, it only restores the cached
 * friends when the list is empty. When the fetch throws, it marks the server offline and does the
 * same. Shared state is updated while building the list: pinned attachment peers, friend crypto
 * keys and known safety-number keys. The finished list and raw array are then passed to
 * viewModel.main through ViewModelTask, and the companion methods hold the list and status updates
 * run through it.
 */
package su.garrotec.viewmodel

import app.attachment.AttachmentCrypto
import app.attachment.CryptoManager
import app.attachment.MediaCacheUtils
import app.attachment.SafetyNumbers
import app.util.StoryReplyParser
import org.json.JSONArray

internal class GarrotecViewModelLoadFriendsClosure(private val viewModel: GarrotecViewModel) : suspend () -> Unit {
    override suspend fun invoke() {
        if (!viewModel.hasServerSession()) { viewModel.main { restoreFriendsIfEmpty(viewModel) }; return }
        // Only the network call is guarded, so a failure here leaves the current friend list in
        // place.
        val r = try { viewModel.api.getFriends() } catch (_: Exception) { viewModel.main { markOfflineAndRestore(viewModel) }; return }
        if (r.optBoolean("success")) viewModel.refreshGarrotecId()
        if (r.optBoolean("success")) {
            val arr = r.optJSONArray("friends") ?: JSONArray()
            // собираем crypto_pubkey друзей с attachment_padding_v4.
            val paddingV4Pubkeys = (0 until arr.length())
                .mapNotNull { idx ->
                    arr.optJSONObject(idx)?.takeIf { it.optBoolean("attachment_padding_v4") }
                        ?.optString("crypto_pubkey")?.takeIf { it.isNotBlank() }
                }
                .toSet()
            // The set is replaced on every successful load, not merged. For example, friend A is
            // flagged with key "abc" and friend B is flagged with a blank key, so the set becomes
            // {"abc"}.
            AttachmentCrypto.pinnedPeers = paddingV4Pubkeys

            val friends = (0 until arr.length()).map { arr.getJSONObject(it) }.map { o ->
                val cryptoPubkey = o.optString("crypto_pubkey", "")
                // Only non-empty keys are stored, and entries from earlier loads for friends
                // without a key stay in the map.
                if (cryptoPubkey.isNotEmpty()) viewModel.friendCryptoKeys.put(o.optString("public_key"), cryptoPubkey)
                if (cryptoPubkey.isNotEmpty()) {
                    SafetyNumbers.recordKnownKey(viewModel.appCtx, o.optString("public_key"), cryptoPubkey)
                }
                val rawPriv = CryptoManager.decryptText(viewModel.appCtx, cryptoPubkey, o.optString("last_message", ""))
                // When decryption yields the fixed placeholder text, the preview falls back to the
                // newest cached message for that chat, using a media label if its text is blank.
                // With no cached messages, the placeholder itself is kept.
                val rawPreview = if (rawPriv == "🔒 [доставлено, на сервере стёрто]") {
                    viewModel.chatMessagesCache[o.optString("public_key")]?.lastOrNull()?.let { m -> m.text.ifBlank { "Медиа" } } ?: rawPriv
                } else {
                    rawPriv
                }
                val garrotec = MediaCacheUtils.parseE2eeHeader(rawPreview)
                val doc = decodeEncryptedDocumentMetadata(rawPreview)
                // The preview is chosen in order: the E2EE header title, then the document
                // caption, or a document label with the filename when the caption is blank, then
                // the prefix checks, and finally the spoiler-masked text.
                Friend(
                    o.optString("public_key"),
                    o.optString("username"),
                    garrotec?.displayTitle
                        ?: doc?.let { meta ->
                            meta.caption.ifBlank { "Документ: ${meta.filename.ifBlank { "Документ" }}" }
                        }
                        ?: when {
                            rawPreview.startsWith("GARROTEC_VIDEO_STICKER_V1\n") -> "Видео-стикер"
                            rawPreview.startsWith("??") -> "Медиа"
                            else -> StoryReplyParser.applySpoilerMask(rawPreview)
                        },
                    o.optBoolean("is_online"),
                    viewModel.meshFriendKeys.contains(o.optString("public_key")),
                    false,
                    o.optInt("unread", 0),
                    CryptoManager.fingerprintDigits(o.optString("public_key")),
                    cryptoPubkey = cryptoPubkey,
                    isBot = o.optBoolean("is_bot", false),
                    avatarId = viewModel.cachedAvatarIds(viewModel.avatarOwnerKey("user", o.optString("public_key"))).firstOrNull().orEmpty(),
                    supportsAttachmentPaddingV3 = o.optBoolean("attachment_padding_v3", false),
                    lastSeen = o.optLong("last_seen", 0L)
                )
            }
            // The cache is written before the UI-side task is posted, so a later restore sees this
            // list.
            viewModel.persistFriendsCache(friends)
            viewModel.main(ViewModelTask(viewModel, friends, arr, 10) as () -> Unit)
        } else {
            viewModel.main { restoreFriendsIfEmpty(viewModel) }
        }
    }

    internal companion object {
        /**
         * Replaces the list wholesale rather than merging, then reapplies notifications and mesh
         * peers on top of it.
         */
        fun applyFriendsResponse(viewModel: GarrotecViewModel, friends: List<Friend>, arr: JSONArray) {
            viewModel.serverStatus = true
            viewModel.friends.clear()
            viewModel.friends.addAll(friends)
            viewModel.checkNotifications(arr)
            viewModel.applyMeshPeers(viewModel.meshManager.peers())
            // Secure-screen mode is recomputed only while a chat is open. If the open chat's key
            // is missing from the array, or its flag is off, only the view model's own
            // secureScreen setting counts.
            viewModel.currentChatId?.let { cid ->
                var sec = false
                for (i in 0 until arr.length()) {
                    val fo = arr.getJSONObject(i)
                    if (fo.optString("public_key") == cid && fo.optBoolean("secure_screen", false)) {
                        sec = true
                        break
                    }
                }
                viewModel.combinedSecureScreen = viewModel.secureScreen || sec
            }
        }

        fun markOfflineAndRestore(viewModel: GarrotecViewModel) {
            viewModel.serverStatus = false
            if (viewModel.friends.isEmpty()) viewModel.restoreCachedFriends()
        }

        fun restoreFriendsIfEmpty(viewModel: GarrotecViewModel) {
            if (viewModel.friends.isEmpty()) viewModel.restoreCachedFriends()
        }
    }
}
