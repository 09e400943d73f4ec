/*
 * Scrubs free text for logs and reports: caller-known strings go first, then a fixed sequence of
 * patterns replaces keys, tokens, contact details and long numbers with placeholders, the home
 * directory becomes ~, whitespace is tidied and the result is cut to a length limit.
 * summarizeFirstLine narrows text to its first non-blank line and hides quoted text before
 * redacting.
 */
package app.diagnostics

object Redactor {
    private val pemBlock =
        Regex(
            """-----BEGIN [A-Z0-9 ]{1,40}-----[\s\S]*?(?:-----END [A-Z0-9 ]{1,40}-----|$)""",
        )
    private val jwt =
        Regex(
            """\beyJ[A-Za-z0-9_-]{4,}\.[A-Za-z0-9_-]{4,}(?:\.[A-Za-z0-9_-]*)?""",
        )
    private val authHeader =
        Regex(
            """(?i)\b(bearer|basic|token|digest)\s+[A-Za-z0-9._~+/=-]{8,}""",
        )
    private val secretAssignment =
        Regex(
            """(?i)("?\b[a-z_-]{0,24}(?:token|secret|password|passwd|pwd|pass|api[_-]?key|access[_-]?key|private[_-]?key|privkey|priv|auth|authorization|session|cookie|sig|signature|otp|pin|seed|mnemonic|key|plaintext|text|body|message|msg|content|contents|draft|data|payload|value)"?\s*[:=]\s*)("(?:[^"\\]|\\.)*"|'[^']*'|«[^»]*»|[^\s,;&}\]]+)""",
        )
    private val urlQuery =
        Regex(
            """(https?://[^\s?#"'<>]+)[?#][^\s"'<>]*""",
        )
    private val email =
        Regex(
            """[\w.+-]+@[\w-]+\.[\w.]+""",
        )
    private val hexSecret =
        Regex(
            """\b[0-9a-fA-F]{32,}\b""",
        )
    private val base64Blob =
        Regex(
            """[A-Za-z0-9+/_-]{24,}={0,2}""",
        )
    private val phone =
        Regex(
            """\+\d[\d ()-]{8,}\d""",
        )
    private val longDigits =
        Regex(
            """\b\d{9,}\b""",
        )
    private val quoted =
        Regex(
            """«[^»]*»|"[^"]*"|'[^']*'|`[^`]*`|“[^”]*”""",
        )
    private val controlChars =
        Regex(
            """[\p{Cntrl}&&[^\n]]""",
        )
    private val multipleSpaces =
        Regex(
            """[ \t]{2,}""",
        )
    /**
     * Paths of three characters or fewer are ignored, so the replacement cannot rewrite ordinary
     * short text.
     */
    private val homeDir: String? = System.getProperty("user.home")?.takeIf { it.length > 3 }

    /** Keeps the first [head] and last [tail] characters of an id and hides the middle; short ids stay whole. */
    fun mask(text: String, head: Int, tail: Int): String =
        if (text.length <= head + tail) text else text.take(head) + "…" + text.takeLast(tail)

    fun summarize(text: String?): String = summarizeFirstLine(text)

    fun summarizeFirstLine(
        text: String?,
        known: List<String> = emptyList(),
    ): String {
        if (text.isNullOrBlank()) return ""
        val first = text.lineSequence().firstOrNull { it.isNotBlank() }.orEmpty()
        // Counts lines of the trimmed text, so trailing blank lines add no marker but any second
        // line, blank or not, does; e.g. "a\nb" becomes "a …".
        val moreLines = if (text.trim().lines().size > 1) " …" else ""
        val masked = first.replace(quoted, "‹…›")
        return redact(masked, known, maxLength = 160) + moreLines
    }

    fun redact(
        text: String?,
        known: List<String> = emptyList(),
        maxLength: Int,
    ): String {
        if (text.isNullOrEmpty()) return ""
        var out: String = text
        known
            .filter { it.length >= 4 }
            .sortedByDescending { it.length }
            .forEach { out = out.replace(it, "‹скрыто›") }
        // Order matters: PEM and JWT blocks collapse into one placeholder before the base64 rule
        // sees them, and the phone rule runs before the long-digit rule so numbers starting with +
        // get the number placeholder.
        out = out.replace(pemBlock, "‹скрыто›")
        out = out.replace(jwt, "‹скрыто›")
        out = out.replace(authHeader) { "${it.groupValues[1]} ‹скрыто›" }
        out =
            out.replace(secretAssignment) {
                "${it.groupValues[1]}‹скрыто›"
            }
        out = out.replace(urlQuery) { "${it.groupValues[1]}?…" }
        out = out.replace(email, "‹почта›")
        // Hex runs of 32 or more characters are hidden whatever their digit count, unlike the
        // base64 rule below.
        out = out.replace(hexSecret, "‹скрыто›")
        out =
            out.replace(base64Blob) { match ->
                val token = match.value
                val digits = token.count { it.isDigit() }
                if (digits >= 2 || token.contains('+') || token.contains("=")) "‹скрыто›" else token
            }
        out = out.replace(phone, "‹номер›")
        out = out.replace(longDigits, "‹№›")
        homeDir?.let { h ->
            out = out.replace(h, "~").replace(h.replace('\\', '/'), "~")
        }
        out = out.replace(controlChars, " ").replace(multipleSpaces, " ").trim()
        if (out.length <= maxLength) return out
        // Keeps maxLength - 1 characters plus the ellipsis so the result is exactly maxLength
        // long; e.g. 200 characters with limit 160 give 159 plus ….
        return out.take(maxLength - 1) + "…"
    }
}
