package link

import java.util.Locale

/**
 * Classifies a link by its scheme: `mailto:` links are [LinkKind.MAIL],
 * `http://` and `https://` links are [LinkKind.WEB], anything else is
 * [LinkKind.UNSAFE].
 */
object LinkClassifier {
    /** Simple email address shape; not full RFC 5322. */
    val EMAIL_PATTERN = Regex("^[^@\\s:/]+@[^@\\s:/]+\\.[A-Za-z]{2,}$")

    /**
     * @param link The link to classify.
     * @return The resolved [LinkKind].
     */
    fun classify(link: String): LinkKind {
        val normalized = link.trim().lowercase(Locale.ROOT)

        // Only the scheme is checked; EMAIL_PATTERN is not applied to the address.
        if (normalized.startsWith("mailto:")) return LinkKind.MAIL

        val looksWeb = normalized.startsWith("http://") ||
            normalized.startsWith("https://")
        if (!looksWeb) return LinkKind.UNSAFE

        return LinkKind.WEB
    }
}
