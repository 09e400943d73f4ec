package app.ui.compose

/**
 * An OpenGraph preview of a link in a message (LinkPreviewFetcher): the page's title (at most 100
 * characters), description (at most 140), image URL (empty when the page has none) and site name
 * (the host when the page names none).
 */
data class LinkPreview(
    val url: String,
    val title: String,
    val description: String,
    val imageUrl: String,
    val siteName: String,
)
