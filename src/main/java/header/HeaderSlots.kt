package header

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MusicNote
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.chat.ui.Presence
import app.ui.compose.emit
import su.garrotec.viewmodel.GarrotecViewModel
import ui.chat.NeonPalette

/**
 * A slot of a header, chosen by [kind]. Kind 4 is the chat bar's status badge on the avatar's
 * corner: a note while the peer's [presence] says something is playing, nothing otherwise (the
 * badge's look is a guess).
 */
class HeaderSlots(
    val kind: Int,
    val presence: Presence?,
    val viewModel: GarrotecViewModel,
    val palette: NeonPalette,
    val context: Context,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        val playing = presence?.takeIf { it.isPlaying && it.title.isNotBlank() } ?: return
        composer.emit {
            Box(Modifier.size(16.dp).background(Color(palette.accent.toULong()), CircleShape).padding(2.dp)) {
                Icon(Icons.Default.MusicNote, playing.title, tint = Color.White)
            }
        }
    }
}
