/*
 * Composable content lambda that emits one white chevron-right icon at 90% opacity with no content
 * description, and skips its group when the composer allows it.
 */
package app.ui.compose

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.graphics.Color

/**
 * Иконка «шеврон вправо», тонированная через
 * `.copy(alpha = 0.9f)` на Color.White.
 */
object ChevronIconContent : Function2<Composer, Int, Unit> {
    override fun invoke(p0: Composer, p1: Int) {
        // When the masked changed flags equal 2 and the composer is skipping, the whole group is
        // skipped and no icon is emitted; otherwise the icon is emitted.
        if ((p1 and 3) == 2 && p0.skipping) {
            p0.skipToGroupEnd()
        } else {
            // Trace start and trace end sit under the same check, so a trace event only ever wraps
            // the emitted icon.
            if (isTraceInProgress()) {
                traceEventStart(2115942205, p1, -1, "su.garrotec.ui.screens.ComposableSingletons\$GarrotecStoryScreensKt.lambda-3.<anonymous> (GarrotecStoryScreens.kt:1381)")
            }
            p0.emit {
            Icon(
                Icons.Default.ChevronRight,
                null,
                tint = Color.White.copy(alpha = 0.9f)
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
