package app.link

/** A formatted range of a post's text, from start to end, with the link url if any. */
data class TextSpan(
    val type: String,
    val start: Int,
    val end: Int,
    val url: String,
)
