package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.material3.Text

/** Reply label (lambda-23). Guess: its text is not known; the plainest label that fits its place. */
object ReplyLabel : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Text("Ответить") }
        }
    }
}
