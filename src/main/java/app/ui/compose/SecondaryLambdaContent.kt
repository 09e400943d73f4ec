package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * Lambda-2 of DocumentsGlass.kt's singletons (ComposableLambdas6), between the friend picker's
 * empty item and the move icon. Guess: its text is not known; the plainest button label of the
 * document share dialog.
 */
object SecondaryLambdaContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        if ((changed and 17) == 16 && composer.skipping) composer.skipToGroupEnd() else composer.emit { Text("Отправить") }
    }
}
