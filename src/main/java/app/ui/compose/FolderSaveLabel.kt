/*
 * Draws the folder edit dialog's fixed «Сохранить» label inside the button row it is handed.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** FolderEditDialog's save label (ComposableSingletons.lambda4), the text ChatFolderDialogs writes there. */
object FolderSaveLabel : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // With bit 16 set and bit 1 clear in changed, a skipping composer reuses the previous
        // label instead of emitting the text again.
        if ((changed and 17) == 16 && composer.skipping) composer.skipToGroupEnd() else composer.emit { Text("Сохранить") }
    }
}
