/*
 * Turns picked media into story upload items, or fills a Bundle, with the integer mode deciding
 * what the untyped fields mean. In modes 0 and 1, limit caps the list size, stateRef is the shared
 * upload list and context is an Android Context. In other modes, those three fields are written
 * into the passed Bundle.
 */
package app.ui.compose

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.StoryUploadItem

class StoryUriConverter(
    private val limit: Int,
    private val stateRef: Any?,
    private val context: Any?,
    private val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(value: Any?) {
        when (mode) {
            0 -> {
                val uris = value as List<Uri>
                @Suppress("UNCHECKED_CAST")
                val state = stateRef as MutableState<List<StoryUploadItem>>
                if (uris.isEmpty()) return
                // Free slots are counted before any read, so an unreadable photo leaves its slot
                // unused: with limit 5, 3 items already listed and 4 URIs, the first 2 are taken,
                // and if one of them fails only 1 is added.
                val context = context as Context
                // Unreadable photos are skipped; only the remaining free slots are filled.
                val stories = uris
                    .take((limit - state.value.size).coerceAtLeast(0))
                    .mapNotNull { uri ->
                        runCatching {
                            // The whole file is read into memory; a null stream or any exception
                            // in this block drops only that URI.
                            val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() } ?: return@runCatching null
                            val fileName = ActionHelpers.displayFileName(context, uri, "story_photo.jpg")
                            StoryUploadItem(
                                type = "photo",
                                photoBytes = bytes,
                                filename = fileName,
                                mime = context.contentResolver.getType(uri).orEmpty()
                            )
                        }.getOrNull()
                    }
                // New items are appended to the current list, not replacing it.
                state.value = state.value + stories
            }
            1 -> {
                val uris = value as List<Uri>
                @Suppress("UNCHECKED_CAST")
                val state = stateRef as MutableState<List<StoryUploadItem>>
                if (uris.isEmpty()) return
                val stories = uris
                    .take((limit - state.value.size).coerceAtLeast(0))
                    .map { uri ->
                        val context = context as Context
                        // Videos keep only their URI and nothing is read; with no runCatching
                        // here, an exception from the resolver or displayFileName stops the whole
                        // batch before state changes.
                        StoryUploadItem(
                            type = "video",
                            videoUri = uri,
                            filename = ActionHelpers.displayFileName(context, uri, "story_video.mp4"),
                            mime = context.contentResolver.getType(uri).orEmpty()
                        )
                    }
                state.value = state.value + stories
            }
            else -> {
                // The caller's Bundle is changed in place, and nothing is returned.
                val values = value as Bundle
                values.putInt("id", limit)
                values.putString("cap", stateRef as String)
                values.putString("arg", context as String)
            }
        }
    }
}
