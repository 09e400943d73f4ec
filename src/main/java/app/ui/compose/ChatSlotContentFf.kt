package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text

/** Delete button label of DeleteMessageConfirmDialog (lambda-32, GarrotecChatScreen.kt:5341). Guess: its text is not known; the plainest label that fits its place. */
object ChatSlotContentFf : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        if ((changed and 17) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Text("Удалить") }
        }
    }
}
