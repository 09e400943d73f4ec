/*
 * Draws a 14 dp close icon with no content description, tinted with the palette's peach accent at
 * 60% opacity, as a singleton lambda that takes a Composer and a changed mask. When the mask shows
 * nothing to update and the composer is skipping, it jumps to the group end instead of drawing.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme.Palette

object CloseIconContent5 : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, intTemp: Int) {
        // Only the low two bits matter here: intTemp 2 gives 2 and may skip, while 0, 1 or 3
        // always redraw the icon.
        if (intTemp and 3 != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1851495662,
                    intTemp,
                    -1,
                    "su.garrotec.ui.screens.ComposableSingletons${"$"}GarrotecScreenDialogsKt.lambda-12.<anonymous> (GarrotecScreenDialogs.kt:593)"
                )
            }
            composer.emit {
            Icon(
                Icons.Default.Close,
                null,
                Modifier.size(14.dp),
                Palette.accentPeach.copy(alpha = 0.6f),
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
