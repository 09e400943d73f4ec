/*
 * Draws the frame of a bot web app dialog as a composable function object. Invoked with a Composer
 * and a change mask, it either skips recomposition or emits a full-size rounded Surface whose
 * content is a BotWebAppDialogContent built from the same url and onDismiss. Trace events wrap the
 * work only while a trace is running.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.compose.AppTheme

class BotWebAppSurface(
    val url: String,
    val onDismiss: () -> Unit
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // Bits 0x3 equal to 0x2 mean nothing was reported changed, and only then, if the composer
        // allows skipping, is the group skipped; e.g. changed = 6 gives 6 and 3 = 2.
        if (changed and 0x3 == 0x2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    key = -1737939568,
                    dirty1 = changed,
                    dirty2 = -1,
                    info = "su.garrotec.ui.screens.BotWebAppDialog.<anonymous> (GarrotecPelviVel.kt:657)"
                )
            }
            composer.emit { Surface(
                modifier = Modifier.fillMaxSize().padding(10.dp),
                shape = RoundedCornerShape(24.dp),
                color = AppTheme.surfaceColor,
                border = BorderStroke(
                    width = 1.dp,
                    color = AppTheme.getPrimaryState().copy(alpha = 0.32f)
                ),
                content = rememberComposableLambda(
                    key = -262045355,
                    tracked = true,
                    block = BotWebAppDialogContent(
                        url,
                        onDismiss
                    )
                ) as @Composable () -> Unit
            ) }
            // Closes the trace section opened above, under the same check.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
