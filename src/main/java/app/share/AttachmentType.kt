package app.share

/**
 * What a shared file is, judged from its MIME type.
 */
enum class AttachmentType {
    IMAGE,
    VIDEO,
    DOCUMENT,
}
