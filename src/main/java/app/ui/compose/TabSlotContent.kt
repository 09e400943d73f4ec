/*
 * Emits a fixed button label inside a row slot, so it can be passed where a composable row lambda
 * is expected.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/** The report dialog's send button label (TabLambdas.lambdaC). */
object TabSlotContent : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // The label is re-emitted unless the changed bits report no change and the composer allows
        // skipping this group.
        if ((changed and 17) == 16 && composer.skipping) composer.skipToGroupEnd() else composer.emit { Text("Отправить") }
    }
}
