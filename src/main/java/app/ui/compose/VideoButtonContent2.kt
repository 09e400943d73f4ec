/*
 * Row content for a video button. It emits a 16 dp videocam icon followed by a text label. The
 * label's font size comes from ComposeUtils.composeSpacerWidthSp, which is called with the current
 * composer. The group is skipped when the composer reports no change.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.camera.usecase.ComposeUtils

/**
 * Содержимое кнопки «Видео»: иконка видеокамеры и подпись.
 */
object VideoButtonContent2 : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(
        p0: RowScope,
        p1: Composer,
        p2: Int,
    ) {
        // When the flags masked with 17 equal 16 and the composer is skipping, neither the icon
        // nor the label is emitted.
        if ((p2 and 17) == 16 && p1.skipping) {
            p1.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1070366064, p2, -1, "su.garrotec.ui.screens.ComposableSingletons\$GarrotecMediaDialogsKt.lambda-3.<anonymous> (GarrotecMediaDialogs.kt:526)")
            }
            // The icon is emitted before the text, so the row lays it out first, to the left of
            // the label in a left-to-right layout.
            p1.emit {
            Icon(imageVector = Icons.Default.Videocam, contentDescription = null, modifier = Modifier.size(16.dp))
            }
            p1.emit {
            Text(
                text = "Видео",
                fontSize = ComposeUtils.composeSpacerWidthSp(
                    count = 6,
                    modifier = Modifier.Companion,
                    composer = p1,
                    changed = 6,
                    mask0 = 13
                ),
            )
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
