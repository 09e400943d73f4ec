package app.ui.compose

/**
 * Stage of the key backup dialog: where to save, the phrase to write down, the check of asked
 * words, the encoding while saving, and the result.
 */
enum class BackupPhase {
    CHOOSE,
    WRITE,
    VERIFY,
    ENCODING,
    RESULT,
}
