package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.text.font.FontWeight

/**
 * The text of one item of the video player's quality menu (VideoPlayerDialog,
 * GarrotecMediaDialogs.kt:756): the [label]; the quality chosen in [quality] is shown bold.
 * (Guess: the piece gives only the state and the label; bold marks the chosen one.)
 */
class ResolutionLabel(val quality: MutableState<*>, val label: String) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        val chosen = quality.value == label
        composer.emit { Text(label, fontWeight = if (chosen) FontWeight.Bold else FontWeight.Normal) }
    }
}
