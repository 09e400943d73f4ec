package app.attachment

import java.util.concurrent.ConcurrentHashMap

/** Attachment bytes held in memory, by id. */
object AttachmentStore {
    val blobs = ConcurrentHashMap<String, ByteArray>()
}
