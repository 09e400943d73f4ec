/*
 * Draws the down-arrow icon for jumping to the next search match as a composable lambda, tinting
 * it by how many matches there are; it takes part in recomposition skipping and emits trace events
 * while tracing is on.
 */
package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowDown
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme

class NextMatchArrowIcon(private val matchCount: Int) :
    Function2<Composer, Int, Unit> {

    override fun invoke(composer: Composer, arg: Int) {
        // When the low two bits of the change flags equal 2 and the composer may skip, the earlier
        // output is reused and nothing is redrawn.
        if ((arg and 3) != 2 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -871494993,
                    arg,
                    -1,
                    "su.garrotec.ui.screens.ChatScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChatScreen.kt:2147)"
                )
            }

            // The arrow is dimmed while there is no match to jump to
            composer.emit {
            Icon(
                imageVector = Icons.Default.KeyboardArrowDown,
                contentDescription = "Следующее совпадение",
                modifier = Modifier.size(20.dp),
                tint = if (matchCount > 0) {
                    AppTheme.Palette.activeAccent()
                } else {
                    AppTheme.Palette.mutedAccent.copy(alpha = 0.45f)
                }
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
