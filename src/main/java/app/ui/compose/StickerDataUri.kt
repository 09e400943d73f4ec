package app.ui.compose

// Sticker data strings: a data URI with Base64 content, a data URI that wraps a video URL
// ("data:video/mp4;url,..."), or a plain http(s) URL.

fun isVideoUrl(data: String): Boolean {
    // The check is case-insensitive, but an http URL counts only if it ends in ".mp4", so
    // a query string after the extension makes it false.
    val clean = data.lowercase()
    return clean.startsWith("data:video/") || clean.startsWith("data:video/mp4;url,") ||
        (clean.startsWith("http") && clean.endsWith(".mp4"))
}

/**
 * A data URI without "base64," is returned whole, the same as input that is not a data
 * URI.
 */
fun extractBase64Data(data: String): String =
    if (data.startsWith("data:")) data.substringAfter("base64,", data) else data

/**
 * Returns an empty string, not null, for anything that is neither a URL-wrapped mp4 data
 * URI nor an http(s) URL; this prefix match is case-sensitive, unlike isVideoUrl.
 */
fun extractVideoUrl(data: String): String = when {
    data.startsWith("data:video/mp4;url,") ->
        data.removePrefix("data:video/mp4;url,")
    data.startsWith("http://") || data.startsWith("https://") -> data
    else -> ""
}
