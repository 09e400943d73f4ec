package app.ui

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import app.ui.compose.emit

/**
 * A title, placeholder or menu text: [text]. A plain (Composer, Int) function, like [RowLabel], so
 * that a holder can wrap it in composableLambdaInstance and a slot call it.
 */
class TextLabel(val text: String) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) = composer.emit { Text(text) }
}
