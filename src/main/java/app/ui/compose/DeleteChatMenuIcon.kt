/*
 * Draws a fixed 18dp delete icon without a content description: it emits the icon, or skips its
 * group when allowed.
 */
package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Delete icon after the delete-chat label (lambda-9). Guess from its place. */
object DeleteChatMenuIcon : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Skipping needs both the low bits of changed equal to 2 and a skipping composer.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Icon(Icons.Default.Delete, contentDescription = null, modifier = Modifier.size(18.dp)) }
        }
    }
}
