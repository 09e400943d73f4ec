package app.util

/**
 * Replaces control characters with spaces, trims, and caps the result to 64 chars.
 */
fun sanitizeName(name: String): String =
    name.replace(CONTROL_CHARS, " ").trim().take(64)

private val CONTROL_CHARS = Regex("\\p{Cntrl}")
