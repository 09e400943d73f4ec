package app.ui.compose

/**
 * Where the key backup dialog (KeyBackupComposables.KeyBackupDialog) saves the key: [WHERE] as an
 * encrypted backup file the user picks a place for, [MANIFEST] as the same encrypted manifest text
 * put on the clipboard for the user's own notes.
 */
enum class BackupWhere {
    WHERE,
    MANIFEST,
}
