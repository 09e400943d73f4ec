package su.garrotec.network

import android.content.Context
import java.io.InputStream
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject
import app.attachment.MediaCacheUtils

//
// Client for the backend API.
//
class GarrotecAPI(private val ctx: Context, baseUrl: String, apiVersionName: String, primaryPublicKey: String) {

    companion object {
        private val buildConfigVersion: String
            get() = "18.24"

        // Reads the saved server list, normalized, with blank entries dropped.
        fun loadMirrorsFromPrefs(ctx: Context): List<String> {
            try {
                val sp = ctx.getSharedPreferences("garrotec_mirror_urls", Context.MODE_PRIVATE)
                val json = sp.getString("list_json", null) ?: return emptyList()
                val arr = JSONArray(json)
                val list = (0 until arr.length()).map { i ->
                    MediaCacheUtils.normalizeServerUrl(arr.getString(i))
                }.filter { it.isNotBlank() }
                return list.j()
            } catch (_: Exception) {
                return emptyList()
            }
        }

        /**
         * Normalizes and saves the server list. With confirmDiskWrite the write is
         * committed synchronously and its result returned.
         */
        fun saveMirrorsToPrefs(ctx: Context, mirrors: List<String>, confirmDiskWrite: Boolean = false): Boolean {
            return try {
                val arr = JSONArray()
                mirrors
                    .map { MediaCacheUtils.normalizeServerUrl(it) }
                    .filter { it.isNotBlank() }
                    .j()
                    .forEach { arr.put(it) }
                val editor = ctx.getSharedPreferences("garrotec_mirror_urls", Context.MODE_PRIVATE)
                    .edit().putString("list_json", arr.toString())
                if (confirmDiskWrite) {
                    editor.commit()
                } else {
                    editor.apply()
                    true
                }
            } catch (_: Exception) {
                false
            }
        }
    }

    private val client: OkHttpClient = OkHttpClient.Builder()
        .build()

    private val _baseUrls: List<String>

    private var _currentIndex: Int = 0

    fun tryNextServer(): Boolean {
        synchronized(_baseUrls) {
            if (_baseUrls.size > 1) {
                _currentIndex = (_currentIndex + 1) % _baseUrls.size
                return true
            }
            return false
        }
    }

    fun unpinMessage(friendKey: String): JSONObject {
        val body = JSONObject().apply { put("friend_key", friendKey) }
        return post("/api/unpin", body) ?: err()
    }

    /**
     * Upload audio as raw binary to /api/audio/upload.
     */
    fun uploadAudioMultipart(audioBytes: ByteArray, filename: String, mimeType: String): String? {
        try {
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", filename)
                .addFormDataPart(
                    "audio",
                    filename,
                    audioBytes.toRequestBody(mimeType.toMediaType())
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/audio/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    return json.optString("audio_id")
                }
            }
        } catch (_: Exception) {}
        return null
    }

    /**
     * Upload a cloud-drive document as multipart/form-data to /api/doc/upload.
     */
    fun uploadDocument(fileBytes: ByteArray, filename: String, folder: String, mimeType: String): JSONObject? {
        return try {
            val safeName = filename.ifBlank { "document_${System.currentTimeMillis()}" }
            val safeMime = mimeType.ifBlank { "application/octet-stream" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart("folder", folder.ifBlank { "/" })
                .addFormDataPart(
                    "file",
                    safeName,
                    fileBytes.toRequestBody(safeMime.toMediaType())
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl}/api/doc/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = runCatching { JSONObject(text ?: "") }.getOrNull()
                json ?: err("bad_document_upload_response")
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Stream a file straight into a multipart upload without reading it into one byte array.
     */
    fun uploadDocumentStream(
        openInput: () -> InputStream,
        sizeBytes: Long,
        filename: String,
        folder: String,
        mimeType: String,
        // Encryption metadata, sent as an extra form field when not empty.
        encMeta: String = "",
        onProgress: (Long, Long) -> Unit,
    ): JSONObject? {
        return try {
            val safeName = filename.ifBlank { "document_${System.currentTimeMillis()}" }
            val safeMime = mimeType.ifBlank { "application/octet-stream" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart("folder", folder.ifBlank { "/" })
                .apply {
                    if (encMeta.isNotEmpty()) addFormDataPart("", encMeta)
                }
                .addFormDataPart(
                    "file",
                    safeName,
                    inputStreamRequestBody(
                        safeMime,
                        sizeBytes,
                        openInput,
                        onProgress,
                    )
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/doc/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = runCatching { JSONObject(text ?: "") }.getOrNull()
                json ?: err("bad_document_upload_response")
            }
        } catch (_: Exception) {
            null
        }
    }

    fun uploadPhotoMultipart(
        imageBytes: ByteArray,
        filename: String,
        onProgress: (sent: Long, total: Long) -> Unit,
    ): String? {
        try {
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", filename)
                .addFormDataPart(
                    "image",
                    filename,
                    inputStreamRequestBody(
                        if (filename.f()) "application/octet-stream" else "image/jpeg",
                        imageBytes.size.toLong(),
                        { java.io.ByteArrayInputStream(imageBytes) },
                        onProgress
                    )
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/photo/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    return json.optString("image_id")
                }
            }
        } catch (_: Exception) {}
        return null
    }

    /**
     * Uploads a video file as multipart form data.
     * @param videoBytes Raw video file bytes
     * @param filename Original filename
     * @param mimeType MIME type (video/mp4 when blank)
     * @return The server's video_id, or null on failure
     */
    fun uploadVideoMultipart(videoBytes: ByteArray, filename: String, mimeType: String): String? {
        return try {
            if (videoBytes.isEmpty()) return null
            val safeName = filename.ifBlank { "video_${System.currentTimeMillis()}" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart(
                    "video",
                    safeName,
                    videoBytes.toRequestBody(mimeType.ifBlank { "video/mp4" }.toMediaType())
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/video/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    json.optString("video_id")
                } else {
                    null
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Stream-to-upload variant for videos; avoids loading the whole video into a ByteArray.
     */
    fun uploadVideoMultipartStream(
        openInput: () -> InputStream,
        sizeBytes: Long,
        filename: String,
        mimeType: String,
        onProgress: (Long, Long) -> Unit,
    ): String? {
        return try {
            val safeName = filename.ifBlank { "video_${System.currentTimeMillis()}" }
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("filename", safeName)
                .addFormDataPart(
                    "video",
                    safeName,
                    inputStreamRequestBody(
                        mimeType.ifBlank { "video/mp4" },
                        sizeBytes,
                        openInput,
                        onProgress,
                    )
                )
                .build()

            val request = Request.Builder()
                .url("${baseUrl.trimEnd('/')}/api/video/upload")
                .post(body)
                .build()

            client.newCall(request).execute().use { response ->
                val text = response.body?.string()
                val json = try { JSONObject(text ?: "") } catch (_: Exception) { null }
                if (json?.optBoolean("success") == true) {
                    json.optString("video_id")
                } else {
                    null
                }
            }
        } catch (_: Exception) {
            null
        }
    }

    fun viewStory(storyId: String): JSONObject {
        val body = JSONObject().apply { put("story_id", storyId) }
        return post("/api/story/view", body) ?: err()
    }

    /** Wipe all messages in a conversation on the server. */
    fun wipeConversation(friendPk: String): JSONObject {
        val body = JSONObject().apply { put("friend_key", friendPk) }
        return post("/api/messages/wipe_conversation", body) ?: err()
    }

    data class SignedStreamUrl(val url: String, val expiresAtSec: Long)
}
