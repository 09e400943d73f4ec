package app.attachment

/** How serious a finding on one package is. */
enum class Severity {
    HIGH,
    MEDIUM,
}
