package app.diagnostics

/** The outcome of one doctor check, from good to bad. */
enum class CheckStatus {
    PASS,
    WARN,
    FAIL,
}
