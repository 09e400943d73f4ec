/*
 * Emits a 16dp tall Spacer as a lazy list item; it holds no state, so callers share the single
 * INSTANCE.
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

class SpacerItemLambda : Function3<LazyItemScope, Composer, Int, Unit> {

    companion object {
        @JvmField
        val INSTANCE = SpacerItemLambda()
    }

    override fun invoke(
        scope: LazyItemScope,
        composer: Composer,
        intValue: Int
    ) {
        // The mask tests bits 0 and 4 of intValue and skips only when the masked value is 16 and
        // the composer allows skipping; intValue 16 with skipping ends early, while 17 or 0 always
        // emits the spacer.
        if ((intValue and 17) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1410971887,
                    intValue,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$GarrotecChannelScreensKt.lambda-27.<anonymous> (GarrotecChannelScreens.kt:1527)"
                )
            }
            composer.emit {
            Spacer(
                Modifier.height(16.dp)
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
