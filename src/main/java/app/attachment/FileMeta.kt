package app.attachment

/** The metadata of a Drive document that only the owner's devices can read: name, plain size, MIME type, folder. */
data class FileMeta(val name: String, val size: Long, val mime: String, val folder: String)
