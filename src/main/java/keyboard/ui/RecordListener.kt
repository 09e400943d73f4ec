/*
 * The listener shows a preview message announcing a new words-per-minute record. The dispose
 * effect returns a DisposeAction built from the controller and 1.
 */
package keyboard.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import app.actions.DisposeAction

internal class RecordListener(
    private val viewModel: KeyboardController
) : (Int) -> Unit {
    override fun invoke(actualWpm: Int) {
        viewModel.showPreview("⚡ Новый рекорд: $actualWpm сл/мин")
    }
}

internal fun DisposableEffectScope.controllerDisposeEffect(
    viewModel: KeyboardController
): DisposableEffectResult = DisposeAction(viewModel, 1)
