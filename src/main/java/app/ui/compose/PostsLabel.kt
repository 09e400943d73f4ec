package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * The second singleton beside the daily posts label (PulseNumbersTransitionSpec.lambdaB). Guess:
 * its text is not known; the plainest label of a post count.
 */
object PostsLabel : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            composer.emit { Text("Публикации") }
        }
    }
}
