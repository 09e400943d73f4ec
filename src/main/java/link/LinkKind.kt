package link

/**
 * What a link in a story or message leads to, as [LinkClassifier] decides by its scheme.
 */
enum class LinkKind {
    /** A `mailto:` link. */
    MAIL,

    /** An `http://` or `https://` link. */
    WEB,

    /** Any other scheme; such links are not opened. */
    UNSAFE,
}
