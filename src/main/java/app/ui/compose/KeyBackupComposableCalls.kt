@file:JvmMultifileClass
@file:JvmName("KeyBackupComposables")
package app.ui.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.vector.ImageVector
import su.garrotec.viewmodel.GarrotecViewModel

/*
 * The key backup composables (KeyBackupComposables.kt) in the shapes their hand-written callers use:
 * the restart lambdas (Java, facade KeyBackupComposables) and KeyBackupDialogBody, which pass the
 * composer themselves.
 */

/** [WhereOption] for a caller holding the composer. */
fun whereOption(icon: ImageVector, title: String, desc: String, selected: Boolean, onClick: () -> Unit, composer: Composer, changed: Int) {
    composer.emit { WhereOption(icon, title, desc, selected, onClick) }
}

/** [BackupTitle] for a caller holding the composer. */
fun backupTitle(composer: Composer, changed: Int, title: String) {
    composer.emit { BackupTitle(title) }
}

/**
 * [BackupButtons] for a caller holding the composer; bits 4 and 8 of [defaults] leave brandEnabled
 * and brandDestructive at their defaults (enabled, not destructive).
 */
fun backupButtons(
    primary: Pair<String, () -> Unit>?,
    brand: Pair<String, () -> Unit>,
    brandEnabled: Boolean,
    brandDestructive: Boolean,
    composer: Composer,
    changed: Int,
    defaults: Int,
) {
    val enabled = if (defaults and 4 != 0) true else brandEnabled
    val destructive = if (defaults and 8 != 0) false else brandDestructive
    composer.emit { BackupButtons(primary, brand, enabled, destructive) }
}

/** [PhraseGrid] for a caller holding the composer. */
fun phraseGrid(words: List<String>, composer: Composer, changed: Int) {
    composer.emit { PhraseGrid(words) }
}

/** [BackupGlassDialog] for a caller holding the composer. */
fun backupGlassDialog(onDismiss: () -> Unit, content: @Composable () -> Any?, composer: Composer, changed: Int) {
    composer.emit { BackupGlassDialog(onDismiss) { content() } }
}

/** [IdentityBackupButton] for a caller holding the composer. */
fun identityBackupButton(changed: Int, composer: Composer, vm: GarrotecViewModel) {
    composer.emit { IdentityBackupButton(vm) }
}

/** [KeyBackupDialog] for a caller holding the composer. */
fun keyBackupDialog(vm: GarrotecViewModel, onDismiss: () -> Unit, composer: Composer, changed: Int) {
    composer.emit { KeyBackupDialog(vm, onDismiss) }
}
