package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text

/** Dismiss label of ForwardMessageDialog (lambda-31, GarrotecChatScreen.kt:5206). Guess: its text is not known; the plainest label that fits its place. */
object ChatSlotContentEe : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Text("Отмена") }
        }
    }
}
