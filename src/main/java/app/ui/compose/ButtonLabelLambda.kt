package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * The label of a dialog button that changes with [flag] (DialogButtonLambda2): kind 3 is the
 * profile editor's save button (saving or not), kind 5 the recovery codes' generate button (codes
 * left or not). The texts are those the dialogs showed when written plainly.
 */
class ButtonLabelLambda(val flag: Boolean, val kind: Int) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) =
        composer.emit {
            Text(
                when (kind) {
                    3 -> if (flag) "Сохранение…" else "Сохранить"
                    else -> if (flag) "Обновить коды" else "Сгенерировать"
                }
            )
        }
}
