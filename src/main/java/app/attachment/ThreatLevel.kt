package app.attachment

/** How serious a reported threat is; HIGH threats keep the security notification ongoing. */
enum class ThreatLevel {
    HIGH,
    MEDIUM,
    LOW,
}
