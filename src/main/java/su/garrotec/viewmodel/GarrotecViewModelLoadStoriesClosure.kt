/*
 * Fetches the story feed from the server and rebuilds the view model's story list from it. Each
 * JSON entry passes through the same stages in order. Media URLs come from several alternative
 * field names. An end-to-end story key is loaded or unwrapped and the payload is decrypted. A
 * signed manifest, if present, is checked against the media list and sets the trust level. Content
 * is hidden when decryption or verification fails. All parsing runs in the calling coroutine, and
 * the finished list is handed to `viewModel.main` in one step, which replaces `stories` and clears
 * `storiesLoading`.
 */
package su.garrotec.viewmodel

import android.util.Log
import app.attachment.GroupCrypto
import app.garrotec.IdentityManager
import app.sorting.AudienceMode
import stories.Integrity as E2ETrust
import app.sorting.Manifest
import app.sorting.ManifestCodec
import app.sorting.parseStoryManifest
import org.json.JSONArray
import org.json.JSONObject
import java.util.Locale

/**
 * A suspend function object bound to one view model; every field and helper it reads comes from
 * that view model through `with`.
 */
internal class GarrotecViewModelLoadStoriesClosure(private val viewModel: GarrotecViewModel) : suspend () -> Unit {

    /**
     * Each exit path clears `storiesLoading` on the main callback: no session, request failure, an
     * unsuccessful response, or the normal end.
     */
    override suspend fun invoke() {
        with(viewModel) {
            viewModel.main(ViewModelStep(viewModel, 19) as () -> Unit)
            // Without a server session no request is made, and the list keeps its current
            // contents.
            if (!hasServerSession()) { viewModel.main { storiesLoading = false }; return }
            viewModel.main(LoadAllTask(viewModel, 29) as () -> Unit)
            // The `return` inside `onFailure` leaves `invoke` itself, because `onFailure` is
            // inline, so a failed request ends the load after clearing the loading flag.
            runCatching { api.getStories() }
                .onFailure { viewModel.main { storiesLoading = false }; return }
                .onSuccess { resp ->
                    if (resp.optBoolean("success")) {
                        val arr = resp.optJSONArray("stories") ?: JSONArray()
                        val result = ArrayList<Story>()
                        for (i in 0 until arr.length()) {
                            val obj = arr.getJSONObject(i)
                            val expiresAt = obj.optLong("expires_at", 0)
                            val plainImageUrl = firstString(obj, "image_url", "imageUrl")
                            val imageUrl = when {
                                // If `image_url` is empty, a media id is tried next. For example,
                                // `image_id` "abc" becomes `getMediaUrl("abc")`, and only when no
                                // id exists is the raw `image` field used. A path starting with
                                // "/" is turned into a signed URL instead.
                                plainImageUrl.isEmpty() -> firstString(obj, "image_id", "imageId", "media_id").takeIf { it.isNotEmpty() }?.let { getMediaUrl(it) } ?: obj.optString("image", "")
                                plainImageUrl.startsWith("/") -> api.buildSignedUrlFromPath(plainImageUrl)
                                else -> plainImageUrl
                            }
                            val plainVideoUrl = firstString(obj, "video_stream_url", "video_url", "videoUrl")
                            val videoUrl = when {
                                // Follows the same order as the image URL: an explicit stream URL,
                                // then a video id passed to `getVideoStreamUrl`, then the raw
                                // `video` field.
                                plainVideoUrl.isBlank() -> firstString(obj, "video_id", "videoId", "media_video_id").takeIf { it.isNotBlank() }?.let { getVideoStreamUrl(it) } ?: firstString(obj, "video")
                                plainVideoUrl.startsWith("/") -> api.buildSignedUrlFromPath(plainVideoUrl)
                                else -> plainVideoUrl
                            }
                            val mediaItems = mutableListOf<StoryMediaItem>()
                            val mediaArray = obj.optJSONArray("media_items") ?: obj.optJSONArray("mediaItems")
                            if (mediaArray != null) for (j in 0 until mediaArray.length()) {
                                // Entries that are not JSON objects are skipped without affecting
                                // the indices of the rest.
                                val mediaObj = mediaArray.optJSONObject(j) ?: continue
                                val rawType = firstString(mediaObj, "type", "kind").lowercase(Locale.US)
                                // "photo" is treated as a synonym for "image" before any type
                                // comparison.
                                val type = if (rawType == "photo") "image" else rawType
                                val mediaId = firstString(mediaObj, "media_id", "mediaId", "id")
                                // A generic `media_id` fills in the image id only when the item's
                                // declared type is image; the video id on the next line works the
                                // same way for video.
                                val mediaImageId = firstString(mediaObj, "image_id", "imageId").ifBlank { if (type == "image") mediaId else "" }
                                val mediaVideoId = firstString(mediaObj, "video_id", "videoId").ifBlank { if (type == "video") mediaId else "" }
                                val plainMediaUrl = firstString(mediaObj, "image_url", "imageUrl", "media_url", "url")
                                val plainMediaVideoUrl = firstString(mediaObj, "video_stream_url", "video_url", "videoUrl", "media_url", "url")
                                // Types other than image or video are guessed. Any video URL field
                                // or video id makes the item a video, otherwise it is an image;
                                // for example `type` "gif" with no video fields becomes "image".
                                val normalizedType = if (type == "image" || type == "video") type else if (firstString(mediaObj, "video_stream_url", "video_url", "videoUrl").isNotBlank() || mediaVideoId.isNotBlank()) "video" else "image"
                                val mediaUrl = if (normalizedType == "video") {
                                    when {
                                        plainMediaVideoUrl.startsWith("/") -> api.buildSignedUrlFromPath(plainMediaVideoUrl)
                                        plainMediaVideoUrl.isNotBlank() -> plainMediaVideoUrl
                                        mediaVideoId.isNotBlank() -> getVideoStreamUrl(mediaVideoId)
                                        else -> ""
                                    }
                                } else {
                                    when {
                                        plainMediaUrl.startsWith("/") -> api.buildSignedUrlFromPath(plainMediaUrl)
                                        plainMediaUrl.isNotBlank() -> plainMediaUrl
                                        mediaImageId.isNotBlank() -> getMediaUrl(mediaImageId)
                                        else -> ""
                                    }
                                }
                                // Items that end up with no URL are dropped. The stored id prefers
                                // the type-specific id and falls back to the generic `media_id`.
                                if (mediaUrl.isNotBlank()) mediaItems += StoryMediaItem(normalizedType, mediaUrl, if (normalizedType == "video") mediaVideoId.ifBlank { mediaId } else mediaImageId.ifBlank { mediaId }, firstString(mediaObj, "filename", "name"), firstString(mediaObj, "mime", "mime_type", "mimeType"))
                            }
                            // The single top-level image and video URLs are used as media items
                            // only when the `media_items` array gave nothing usable.
                            if (mediaItems.isEmpty()) {
                                if (imageUrl.isNotBlank()) mediaItems += StoryMediaItem("image", imageUrl)
                                if (videoUrl.isNotBlank()) mediaItems += StoryMediaItem("video", videoUrl)
                            }
                            // The first item of each type wins over the top-level URL, so the
                            // media list and the legacy single-URL fields agree.
                            val effectiveImageUrl = mediaItems.firstOrNull { it.type == "image" }?.url ?: imageUrl
                            val effectiveVideoUrl = mediaItems.firstOrNull { it.type == "video" }?.url ?: videoUrl
                            val storyE2ee = obj.optBoolean("e2ee_enabled", false)
                            val storyScopeId = firstString(obj, "e2ee_scope_id")
                            val storyKeyVersion = obj.optInt("e2ee_key_version", 0)
                            // A locally stored group key is looked up only for an encrypted story
                            // with a non-blank scope and a positive key version.
                            var storyKey = if (storyE2ee && storyScopeId.isNotBlank() && storyKeyVersion > 0) GroupCrypto.loadGroupKey(appCtx, "story", storyScopeId, storyKeyVersion) else null
                            // While the server marks the key as pending, no unwrap is attempted
                            // and the story is shown as undecryptable.
                            if (storyKey == null && storyE2ee && !obj.optBoolean("e2ee_pending", false)) {
                                val storyIssuerPk = firstString(obj, "e2ee_issuer_pk")
                                val storyIssuerCryptoPubkey = firstString(obj, "e2ee_issuer_crypto_pubkey")
                                // The wrapped key is unwrapped only when the issuer identity
                                // passes `isStableE2eeIssuer`; otherwise the key stays null and
                                // the story falls into the decryption-failed path.
                                if (isStableE2eeIssuer(storyIssuerPk, storyIssuerCryptoPubkey)) {
                                    val storyWrappedKey = firstString(obj, "e2ee_wrapped_key")
                                    // For wrapped keys with this prefix, the issuer's state is
                                    // fetched before the unwrap call.
                                    if (storyWrappedKey.startsWith("W3:")) IdentityManager.fetchMissingStates(appCtx, api, listOf(storyIssuerPk))
                                    storyKey = GroupCrypto.unwrapGroupKey(appCtx as android.app.Application, "story", storyScopeId, storyKeyVersion, publicKey, storyIssuerCryptoPubkey, storyWrappedKey, firstString(obj, "e2ee_signature"), storyIssuerPk)
                                } else {
                                    Log.w("LibyraGroupE2EE", "Rejected a story key from a changed issuer identity")
                                }
                                val resolvedStoryKey = storyKey
                                // A freshly unwrapped key is saved under its scope and version, so
                                // the lookup above finds it on the next load.
                                if (resolvedStoryKey != null) GroupCrypto.storeGroupKey(storyKeyVersion, appCtx, "story", storyScopeId, resolvedStoryKey)
                            }
                            val serverStoryText = firstString(obj, "text", "caption", "message")
                            val storyJson = if (storyE2ee) storyKey?.let { GroupCrypto.decryptText("story", storyScopeId, storyKeyVersion, "payload", serverStoryText, it) } else null
                            val storyPayload = storyJson?.let { runCatching { JSONObject(it) }.getOrNull() }
                            // True whenever an encrypted story yields no JSON payload. This covers
                            // a missing key, a failed decryption, or decrypted text that is not
                            // valid JSON.
                            val decryptionFailed = storyE2ee && storyPayload == null
                            // A decrypted payload supplies the text. If decryption failed, a fixed
                            // placeholder message is shown instead of the ciphertext. A plaintext
                            // story uses the server text as is.
                            val text = storyPayload?.optString("text", "") ?: if (decryptionFailed) "Защищённая история. Ключ недоступен." else serverStoryText
                            // Links from the payload are normalized, blanks are removed, the
                            // single `link_url` is appended, and duplicates are dropped. A failed
                            // decryption gives no links at all.
                            val links = storyPayload?.let { payload ->
                                val linkArray = payload.optJSONArray("links")
                                (buildList { for (j in 0 until (linkArray?.length() ?: 0)) add(normalizeStoryLink(linkArray!!.optString(j)).takeIf { it.isNotBlank() }) }.filterNotNull() + listOfNotNull(normalizeStoryLink(payload.optString("link_url", "")).takeIf { it.isNotBlank() })).distinct()
                            } ?: if (decryptionFailed) emptyList() else {
                                // Plaintext stories take the first non-blank link field. If there
                                // is none, they take the first link found in the text, and keep it
                                // only if normalization leaves it non-blank.
                                listOfNotNull(normalizeStoryLink(firstString(obj, "link_url", "linkUrl", "url", "link").ifBlank { findFirstStoryLink(text) }).takeIf { it.isNotBlank() })
                            }
                            val primaryLinkUrl = links.firstOrNull().orEmpty()
                            // Emoji is capped at eight characters whichever source it comes from.
                            val emoji = storyPayload?.optString("emoji", "")?.take(8) ?: if (decryptionFailed) "" else firstString(obj, "emoji", "mood", "sticker").take(8)
                            // Wipe the group key from memory once the payload is decrypted
                            storyKey?.fill(0)
                            val authorPk = firstString(obj, "author_pk", "authorPk", "public_key", "pk")
                            var trust = E2ETrust.UNSIGNED
                            var manifest: Manifest? = null
                            var visibleImg = effectiveImageUrl
                            var visibleVid = effectiveVideoUrl
                            // Stories without a manifest, including all plaintext stories, keep
                            // `UNSIGNED` trust and are never rejected here.
                            if (storyPayload != null && storyPayload.has("manifest")) {
                                manifest = ManifestCodec.parseStoryManifest(storyPayload.optJSONObject("manifest"))
                                // Shadows the normalized `links` above: the signed bytes are built
                                // from the payload's raw link strings, not the normalized,
                                // deduplicated list.
                                val links = storyPayload.optJSONArray("links")?.let { array -> (0 until array.length()).map { item -> array.optString(item) } } ?: emptyList()
                                // For the user's own stories, the account's own crypto key
                                // verifies the signature. For others, the issuer key is used only
                                // when the issuer is the author and passes the stability check.
                                // Otherwise an empty key is passed.
                                val signerKey = if (authorPk == publicKey) myAccountCryptoPub() else firstString(obj, "e2ee_issuer_pk").takeIf { it == authorPk && isStableE2eeIssuer(it, firstString(obj, "e2ee_issuer_crypto_pubkey")) }?.let { firstString(obj, "e2ee_issuer_crypto_pubkey") } ?: ""
                                val payloadText = storyPayload.optString("text", "")
                                val emojiText = storyPayload.optString("emoji", "")
                                // Signed frames must match the server's media list in count and type
                                val validManifest = manifest?.takeIf { item ->
                                    val serverTypes = mediaItems.map { it.type }
                                    // Example: frames [image, video] against server items [image,
                                    // video] pass. Frames [image] against [image, video] fail on
                                    // count, and [video] against [image] fails on type.
                                    item.frames.size == serverTypes.size && item.frames.zip(serverTypes).all { (frame, type) -> ManifestCodec.normalizeMediaType(frame.type) == ManifestCodec.normalizeMediaType(type) }
                                }
                                // The signed bytes cover scope, key version, author, revision,
                                // text, links, emoji and frames. Any change to one of them makes
                                // verification fail.
                                trust = if (validManifest != null && verifyStoryManifest(authorPk, signerKey, validManifest, ManifestCodec.buildManifestBytes(storyScopeId, storyKeyVersion, authorPk, validManifest.revision, payloadText, links, emojiText, validManifest.frames))) {
                                    // Safe to index frames by media position, because
                                    // `validManifest` guarantees equal sizes. Each media item gets
                                    // its frame's signed hash.
                                    mediaItems.indices.forEach { mediaItems[it] = mediaItems[it].copy(sha256 = validManifest.frames[it].sha256) }
                                    manifest = validManifest
                                    E2ETrust.VERIFIED
                                } else {
                                    manifest = null
                                    Log.w("GarrotecStories", "Story rejected: manifest signature or frames do not match")
                                    E2ETrust.INVALID
                                }
                            }
                            val rejected = trust == E2ETrust.INVALID
                            val storyId = firstString(obj, "story_id", "storyId", "id")
                            val authorName = firstString(obj, "author_name", "authorName", "username", "name")
                            val safeText = if (rejected) "История не прошла проверку подписи и скрыта." else text
                            // A rejected story hides media, text, links and emoji. A decryption
                            // failure hides only the media, since text and links were already
                            // replaced above.
                            if (decryptionFailed || rejected) visibleImg = ""
                            if (decryptionFailed || rejected) visibleVid = ""
                            val visibleMedia = if (decryptionFailed || rejected) emptyList() else mediaItems.toList()
                            val visibleLink = if (rejected) "" else primaryLinkUrl
                            val visibleLinks = if (rejected) emptyList() else links
                            val visibleEmoji = if (rejected) "" else emoji
                            val createdTs = obj.optString("ts", "")
                            val viewCount = obj.optInt("view_count", 0)
                            val viewedByMe = obj.optBoolean("viewed_by_me", false)
                            // At least one frame is counted even for stories with no media.
                            // Example: three frames with seen indices {0, 2, 5} counts two in
                            // range, so the story is not complete; {0, 1, 2} would be.
                            val visibleFramesCount = mediaItems.size.coerceAtLeast(1)
                            val seenFrames = storySeenFrames[firstString(obj, "story_id", "storyId", "id")].orEmpty()
                            val locallyViewedComplete = seenFrames.count { it in 0 until visibleFramesCount } >= visibleFramesCount
                            val completelyViewedByMe = viewedByMe || locallyViewedComplete
                            // Ownership is true if the server flags it or the author key matches
                            // the user's key after trimming.
                            val isMine = obj.optBoolean("is_mine", false) || authorPk.trim() == publicKey.trim()
                            val rawAudienceMode = obj.optString("audience_mode", "all")
                            // An unknown or missing audience mode falls back to
                            // `AudienceMode.ALL`.
                            val audienceMode = AudienceMode.all.firstOrNull { it.value == rawAudienceMode } ?: AudienceMode.ALL
                            // Unsigned or rejected stories carry no frames and revision zero,
                            // because `manifest` is null in both cases.
                            result += Story(storyId, authorPk, authorName, safeText, visibleImg, visibleVid, visibleMedia, visibleLink, visibleLinks, visibleEmoji, createdTs, expiresAt, viewCount, completelyViewedByMe, isMine, storyE2ee, storyScopeId, storyKeyVersion, decryptionFailed, trust, manifest?.frames.orEmpty(), manifest?.revision ?: 0, audienceMode)
                        }
                        // The list is replaced as a whole on the main callback, so observers never
                        // see a partly built feed. `loadedStoryIds` reflects exactly the stories
                        // just loaded.
                        viewModel.main {
                            stories.clear()
                            stories.addAll(result)
                            storiesLoading = false
                            loadedStoryIds = result.map { it.id }.toSet()
                        }
                    } else viewModel.main { storiesLoading = false }
                }
        }
    }
}
