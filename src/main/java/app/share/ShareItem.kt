/*
 * Describes one shared attachment: URI, MIME type, name, size and kind.
 */
package app.share

import android.net.Uri

data class ShareItem(val uri: Uri, val mime: String, val name: String, val size: Long, val kind: AttachmentType)
