/*
 * Fills a row-scoped button with a 16dp camera icon, a gap and the label text. Both are tinted
 * with the palette's content colour, so the icon and label always match.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.camera.usecase.ComposeUtils
import app.theme.ThemeColors

internal class PhotoButtonContent(private val colors: ThemeColors) : Function3<RowScope, Composer, Int, Unit> {
    override fun invoke(p1: RowScope, p2: Composer, p3: Int) {
        // Skips only when change bit 4 is set, bit 0 is clear and the composer is skipping, as
        // with p3 = 16; p3 = 17 forces the body to run.
        if (p3 and 0x11 == 16 && p2.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -215277699,
                    p3,
                    -1,
                    "su.garrotec.ui.screens.ChannelPostComposer.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:2378)"
                )
            }

            p2.emit {
            // contentDescription is null, so screen readers skip the icon and announce only the
            // label beside it.
            Icon(imageVector = Icons.Default.PhotoCamera, contentDescription = null, modifier = Modifier.size(16.dp), tint = colors.contentColor)
            // Places the gap after the icon and yields the label's font size
            val labelSize = ComposeUtils.composeSpacerWidthSp(6, Modifier, p2, 6, 12)
            Text("Фото", color = colors.contentColor, fontSize = labelSize)
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
