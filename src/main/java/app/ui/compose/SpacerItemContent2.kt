/*
 * Adds an 8 dp vertical gap as a lazy list item through a singleton lambda that takes the item
 * scope, a Composer and a changed mask. The scope is never read, and the spacer is skipped when
 * the mask and the composer allow it.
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

object SpacerItemContent2 : Function3<LazyItemScope, Composer, Int, Unit> {
    override fun invoke(lazyItemScope: LazyItemScope, composer: Composer, changedValue: Int) {
        // Mask 17 keeps bits 0 and 4: changedValue 16 gives 16 and may skip, while 0 or 17 always
        // emits the spacer.
        if (changedValue and 17 != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1305943269,
                    changedValue,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons${"$"}GarrotecChatsLegacyKt.lambda-7.<anonymous> (GarrotecChatsLegacy.kt:495)"
                )
            }
            composer.emit {
            Spacer(Modifier.height(8.dp))
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
