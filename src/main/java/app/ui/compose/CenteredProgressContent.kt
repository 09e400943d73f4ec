/*
 * Fills all the space it is given and centres a single circular progress indicator in the theme's
 * primary colour.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier

object CenteredProgressContent: Function2<Composer, Int, Unit> {
    override fun invoke(
        p1: Composer,
        p2: Int
    ) {
        // Skips the whole group when the changed flags show no change and the composer allows
        // skipping.
        if ((p2 and 3) == 2 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            // The trace start and end are emitted only while tracing is active, and they always
            // form a pair.
            if (isTraceInProgress()) {
                traceEventStart(
                    1454732532,
                    p2,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons\$GarrotecAuthLegacyKt.lambda-3.<anonymous> (GarrotecAuthLegacy.kt:440)"
                )
            }
            p1.emit {
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center
            ) {
                CircularProgressIndicator(color = AppTheme.Palette.primaryState)
            }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
