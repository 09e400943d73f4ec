package app.media2

/** Metadata for one favorited track; the encrypted audio is stored separately. */
data class FavoriteEntry(
    val key: String,
    val chatId: String,
    val messageId: String,
    val title: String,
    val artist: String,
    val durationSec: Int,
    val ext: String,
    val savedAt: Long,
)

/** The name the view-model closures and [FavoriteVault] use. */
typealias Entry = FavoriteEntry
