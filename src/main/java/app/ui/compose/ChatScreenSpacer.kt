/*
 * Draws one lazy-list item consisting only of a Spacer with a constant 8dp height. Because the
 * scope argument isn't read, the output is the same for every position, and a single object
 * instance serves every use.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Отступ высотой 8dp в списке. */
object ChatScreenSpacer : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(scope: LazyItemScope, composer: Composer, changed: Int) {
        // Redraw is skipped only for flags with 0x10 set and 0x01 clear while the composer is
        // skipping. For example, changed = 16 skips and 1 draws.
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The trace start and end are each guarded by isTraceInProgress, so they are paired on
            // the drawing path.
            if (isTraceInProgress()) {
                traceEventStart(
                    183296270,
                    changed,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$GarrotecChatScreenKt.lambda-21.<anonymous> (GarrotecChatScreen.kt:3377)"
                )
            }
            composer.emit {
            Spacer(
                Modifier.height(8.dp)
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
