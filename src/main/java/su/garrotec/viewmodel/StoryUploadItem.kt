package su.garrotec.viewmodel

import android.net.Uri

/** Один элемент при **публикации** истории. */
data class StoryUploadItem(
    val type: String,
    val photoBytes: ByteArray? = null,
    val videoUri: Uri? = null,
    val filename: String = "",
    val mime: String = "",
)
