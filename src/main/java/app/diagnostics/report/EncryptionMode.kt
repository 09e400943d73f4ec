package app.diagnostics.report

/**
 * How the data of a storage report section is kept on the device; caption is the short text the
 * vault screen shows after the section's detail.
 */
enum class EncryptionMode(val caption: String) {
    ENCRYPTED("зашифровано на устройстве"),
    E2EE_CIPHERTEXT("сквозное шифрование"),
    PUBLIC("публичные данные"),
    TEMPORARY("временные файлы"),
    PLAIN("без шифрования")
}
