package app.attachment

/** Reads and cleans what contacts share of their device risk report. */
object SharingManifestParser {
    /** Control characters become spaces, then the label is trimmed and cut to 40 characters. */
    fun sanitizeLabel(label: String): String =
        label.replace("\\p{Cntrl}".toRegex(), " ").trim().take(40)
}
