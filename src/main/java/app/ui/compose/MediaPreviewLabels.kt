package app.ui.compose

/**
 * The labels that stand for a media message in a chat preview (as the incoming-message handler writes them:
 * "🎥 Видео", "📷 Фото", "🎙 Голосовое", "📄 <file name>"). A preview row that already shows the media icon drops a
 * leading label (FriendRowPreviewContent). The first match wins, so a label comes before any label that is its
 * own prefix.
 */
val mediaLabels: List<String> = listOf(
    "🎥 Видео",
    "📷 Фото",
    "🎙 Голосовое",
    "📄 Документ",
    "📄",
    "Видео",
    "Фото",
    "Голосовое",
    "Документ",
)
