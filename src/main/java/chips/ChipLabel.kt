package chips

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.ui.unit.sp
import app.ui.compose.emit

/**
 * The label of the music card's reaction chip (MusicBubbleContent2, kind 1): my reaction [text],
 * or a smile while I have none. (The smile is a guess.)
 */
class ChipLabel(private val text: String, private val kind: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        composer.emit { Text(text.ifEmpty { "🙂" }, fontSize = 12.sp) }
    }
}
