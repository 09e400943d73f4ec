package app.camera2

import android.net.Uri

/**
 * A picked or captured item waiting to be sent: photo bytes held in memory, or a video by URI.
 */
sealed class MediaSource

class BytesMediaSource(val bytes: ByteArray) : MediaSource()

class UriMediaSource(val uri: Uri) : MediaSource()
