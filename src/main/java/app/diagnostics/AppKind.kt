package app.diagnostics

/** The doctor's verdict on one installed app's signature; a [blocking] verdict fails the check. */
enum class AppKind(val blocking: Boolean) {
    OK(false),
    BUNDLED(false),
    QUARANTINED(false),
    /** The package no longer reads or verifies, or names another app. */
    REJECTED(true),
    /** The package is signed by another publisher than the one it was installed from. */
    PUBLISHER_CHANGED(true),
    /** The package's security version is below the highest one this device has had. */
    ROLLBACK(true),
}
