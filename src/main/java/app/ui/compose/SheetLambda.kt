package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** The sheet content that ComposableSingletons2.sheetLambda wraps. Guess: no caller shows it; a plain title. */
object SheetLambda : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = composer.emit { Text("Garrotec") }
}
