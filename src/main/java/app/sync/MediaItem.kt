package app.sync

/** Элемент медиа-списка: [ref] — вложение, [addedAt] — время добавления. */
data class MediaItem(
    val id: String,
    val kind: EntryKind,
    val ref: Attachment,
    val addedAt: Long,
    val here: Boolean,
)
