package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** The recovery codes dialog's title (ComposableLambdaRegistry.holderLambda, lambda-3, after its dismiss button). */
object LambdaHolder : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if ((changed and 3) == 2 && composer.skipping) composer.skipToGroupEnd() else composer.emit { Text("Коды восстановления") }
    }
}
