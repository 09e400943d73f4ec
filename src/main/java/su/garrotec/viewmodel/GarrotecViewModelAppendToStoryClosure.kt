/*
 * Appends photos, text and a link to one of the user's own end-to-end encrypted stories. The
 * invoke method first checks ownership, encryption state and input, then loads the group key for
 * the story's scope and version. It encrypts and uploads each photo, collects server descriptors
 * and manifest frames, and builds a merged text-and-links payload, which it also encrypts. It then
 * sends the append request, patches the cached story list on the main thread and reloads stories.
 * Progress and toasts go through viewModel.main, and the finally block zeroes the key and resets
 * upload progress.
 */
package su.garrotec.viewmodel

import app.attachment.GroupCrypto
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.sorting.ManifestCodec
import app.sorting.Frame as ManifestFrame
import stories.Integrity as StoryGroupIntegrity
import org.json.JSONArray
import org.json.JSONObject

/**
 * Runs as a suspend function value; all inputs are fixed at construction and read once by invoke.
 */
internal class GarrotecViewModelAppendToStoryClosure(
    private val story: Story,
    private val viewModel: GarrotecViewModel,
    private val media: List<StoryUploadItem>,
    private val text: String,
    private val linkUrl: String,
) : suspend () -> Unit {

    override suspend fun invoke() {
        if (!story.isMine) {
            viewModel.main { viewModel.setToast("Дополнять можно только свою историю") }
            return
        }
        // Every condition must hold: encryption on and unlocked, a non-blank scope id, a positive
        // key version, and integrity other than INVALID.
        if (!(story.e2eeEnabled &&
                !story.e2eeLocked &&
                story.e2eeScopeId.isNotBlank() &&
                story.e2eeKeyVersion > 0 &&
                story.integrity != StoryGroupIntegrity.INVALID)
        ) {
            viewModel.main { viewModel.setToast("Эту историю нельзя безопасно дополнить") }
            return
        }

        // Counts legacy single image/video fields only when mediaItems is empty; e.g. no items
        // plus non-blank image and video gives 2.
        val currentMedia = story.mediaItems.size.takeIf { it > 0 } ?: listOf(story.image, story.video).count { it.isNotBlank() }
        // A story holds at most 20 photos and videos in total
        val allowedMedia = (20 - currentMedia).coerceAtLeast(0)
        // Only items typed photo or image (case-insensitive) pass, so with 18 slots left and 25
        // photos only the first 18 are kept.
        val selectedMedia = media
            .filter { it.type.equals("photo", ignoreCase = true) || it.type.equals("image", ignoreCase = true) }
            .take(allowedMedia)
        val cleanText = text.trim()
        // An explicit link wins; otherwise the first link found in the trimmed text is used, then
        // normalized.
        val cleanLink = viewModel.normalizeStoryLink(linkUrl.ifBlank { viewModel.findFirstStoryLink(cleanText) })
        // With allowedMedia at 0 every photo is dropped, so the limit message explains an
        // empty-looking request.
        if (selectedMedia.isEmpty() && cleanText.isBlank() && cleanLink.isBlank()) {
            viewModel.main {
                viewModel.setToast(
                    if (allowedMedia == 0) "В одной истории может быть не больше 20 фото и видео"
                    else "Добавьте фото, текст или ссылку"
                )
            }
            return
        }

        // Without the key nothing can be encrypted, so the method stops before any upload.
        val keyBytes = GroupCrypto.loadGroupKey(viewModel.appCtx, "story", story.e2eeScopeId, story.e2eeKeyVersion)
        if (keyBytes == null) {
            viewModel.main { viewModel.setToast("Ключ этой истории недоступен") }
            return
        }

        viewModel.main(ChannelPostsRunner(viewModel, 0, selectedMedia) as () -> Unit)
        val descriptors = JSONArray()
        val encryptedMedia = mutableListOf<StoryMediaItem>()
        val protectedFrames = mutableListOf<ManifestFrame>()
        var uploadError = ""
        try {
            val audience = runCatching { viewModel.getApi().storyE2eeAudience() }.getOrNull()
            // Padded group media (canonical version 2) is used only when the server advertises it
            val paddedGroup = audience != null &&
                viewModel.jsonOk(audience) &&
                audience.optBoolean("group_media_padding_v2", false)
            // A failing item is skipped and only the last failure code remains in uploadError; the
            // remaining items still upload.
            selectedMedia.forEachIndexed { index, item ->
                val source = item.photoBytes
                if (source == null) {
                    uploadError = "photo_missing"
                    return@forEachIndexed
                }
                val compressed = withContext(Dispatchers.Default, GarrotecViewModelAppendToStoryCompressedClosure1x1(source))
                val encrypted = GroupCrypto.encryptBytes("story", story.e2eeScopeId, story.e2eeKeyVersion, "image", compressed, keyBytes, paddedGroup)
                if (encrypted == null) {
                    uploadError = "photo_encrypt_failed"
                    return@forEachIndexed
                }
                val id = viewModel.getApi().uploadPhotoMultipart(encrypted, "story_" + System.currentTimeMillis() + ".kgrp").orEmpty()
                if (id.isBlank()) {
                    uploadError = "photo_upload_failed"
                    return@forEachIndexed
                }
                val name = item.filename.ifBlank { "story_" + System.currentTimeMillis() + ".jpg" }
                val mime = item.mime.ifBlank { "image/jpeg" }
                // The frame hashes the encrypted bytes exactly as uploaded, so the manifest covers
                // what the server stores.
                protectedFrames += ManifestFrame("image", ManifestCodec.sha256Hex(encrypted))
                descriptors.put(JSONObject()
                    .put("type", "image")
                    .put("media_id", id)
                    .put("image_id", id)
                    .put("filename", name)
                    .put("mime", mime))
                encryptedMedia += StoryMediaItem("image", viewModel.getMediaUrl(id), id, name, mime)
                // Runs on the main thread after each successful upload, using the item's index.
                viewModel.main(GenericActionRunner(viewModel, index, selectedMedia, 0) as () -> Unit)
            }
            // Aborts only when photos were chosen, none uploaded, and there is no text or link to
            // append anyway; partial uploads still proceed.
            if (selectedMedia.isNotEmpty() && descriptors.length() == 0 && cleanText.isBlank() && cleanLink.isBlank()) {
                viewModel.main { viewModel.setToast("Не удалось загрузить фото истории") }
                return
            }

            // Old and new text are joined by a newline, blanks dropped; e.g. "Hi" and "more" give
            // "Hi\nmore", capped at 4000 chars.
            val appended = (listOf(story.text.trim(), cleanText).filter { it.isNotBlank() }.joinToString("\n")).take(4000)
            val links = buildList {
                // Falls back to the single linkUrl field when linkUrls is empty; the new link goes
                // last, duplicates are removed and at most 10 are kept.
                addAll(story.linkUrls.ifEmpty { listOfNotNull(story.linkUrl.takeIf { it.isNotBlank() }) })
                if (cleanLink.isNotBlank()) {
                    add(cleanLink)
                }
            }
                .distinct()
                .take(10)
            // A signed manifest is rebuilt only for VERIFIED stories, with revision bumped by one
            // and old frames plus new frames; other stories send none.
            val manifestEnvelope = if (story.integrity == StoryGroupIntegrity.VERIFIED) {
                viewModel.buildStoryManifest(
                    story.e2eeScopeId,
                    story.e2eeKeyVersion,
                    story.manifestRevision + 1,
                    appended,
                    links,
                    story.emoji,
                    story.manifestFrames + protectedFrames
                ) ?: run {
                    viewModel.main {
                        viewModel.setToast("Не удалось подписать дополнение: это устройство не вписано в Garrotec ID")
                    }
                    return
                }
            } else null
            val payload = JSONObject()
                .put("text", appended)
                .put("link_url", links.firstOrNull().orEmpty())
                .put("links", JSONArray(links))
                .put("emoji", story.emoji)
            manifestEnvelope?.let { payload.put("manifest", it) }
            // The payload, including any manifest, is encrypted with the same group key as the
            // media.
            val encryptedPayload = GroupCrypto.encryptText("story", story.e2eeScopeId, story.e2eeKeyVersion, "payload", payload.toString(), keyBytes)
            if (encryptedPayload == null) {
                viewModel.main { viewModel.setToast("Не удалось зашифровать дополнение") }
                return
            }
            viewModel.main(ViewModelToastDeferred(viewModel, 0) as () -> Unit)
            val response = viewModel.getApi().appendStory(
                story.id,
                encryptedPayload,
                descriptors,
                story.e2eeScopeId,
                story.e2eeKeyVersion,
                if (paddedGroup) 2 else 1
            )
            if (!viewModel.jsonOk(response)) {
                uploadError = viewModel.jsonError(response)
                // The server error text is passed into the main-thread task through a mutable
                // reference.
                viewModel.main(StoryTask(viewModel, kotlin.jvm.internal.Ref.ObjectRef<String>().apply { element = uploadError }, 0) as () -> Unit)
                return
            }
            // Patches the cached story in place so the UI updates before loadStories returns;
            // image is filled from the first new media only if it was blank.
            viewModel.main {
                val index = viewModel.stories.indexOfFirst { it.id == story.id }
                if (index >= 0) {
                    val old = viewModel.stories[index]
                    viewModel.stories[index] = old.copy(
                        text = appended,
                        mediaItems = old.mediaItems + encryptedMedia,
                        image = old.image.ifBlank { encryptedMedia.firstOrNull()?.url.orEmpty() },
                        linkUrls = links,
                        linkUrl = links.firstOrNull().orEmpty(),
                        isMine = true,
                    )
                }
                viewModel.setToast("История дополнена")
            }
            viewModel.loadStories()
        } catch (e: Exception) {
            viewModel.main { viewModel.setToast("Не удалось дополнить историю") }
        } finally {
            // Wipe the group key from memory
            keyBytes.fill(0)
            viewModel.main { viewModel.uploadProgress = 0f }
        }
    }
}
