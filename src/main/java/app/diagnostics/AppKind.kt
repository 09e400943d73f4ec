package app.diagnostics

/** The doctor's verdict on one installed app's signature; a [blocking] verdict fails the check. */
enum class AppKind(val blocking: Boolean) {
    OK(false),
    BUNDLED(false),
    QUARANTINED(false),
}
