package share

/** What a shared file is sent as: a photo, a video or a document. */
enum class ShareMimeKind { PHOTO, VIDEO, FILE }
