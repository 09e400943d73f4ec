package app.ui.compose

/** Данные предпросмотра ссылки. */
data class LinkPreviewData(
    val url: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val siteName: String,
)
