package app.ui.compose

import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

/**
 * Fixed button labels of the dialogs (DialogButtonLambda2 reads lambda3: the recovery codes
 * dialog's button once the new codes show). Guess: its text is «Готово».
 */
object GlobalHtml {
    @JvmField
    val lambda3: ComposableLambda = composableLambdaInstance(-1093151732, false, app.ui.RowLabel("Готово", false))
}
