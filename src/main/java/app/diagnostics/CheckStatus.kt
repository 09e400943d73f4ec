package app.diagnostics

/** The outcome of one doctor check, from good to bad. */
enum class CheckStatus {
    PASS,
    WARN,
    FAIL;

    /** Name on the wire (JSON reports): the lowercased constant name. */
    val code: String
        get() = name.lowercase()
    val wire: String
        get() = code
}
