/*
 * Renders the inside of a channel post action button as a function object that the composer
 * invokes. It draws a centered, horizontally padded row holding a 22dp icon and, when the label is
 * non-empty, a bold one-line label after a 6dp gap. The active flag picks the icon tint from the
 * channel palette. Each call either skips its group or draws the row between paired trace events.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.compose.AppTheme.ChannelPalette

class ChannelPostActionButtonContent(
    val active: Boolean,
    val colors: ChannelPalette,
    val icon: ImageVector,
    val label: String
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        // When the low two bits equal 2 and the composer is skipping, the inputs are unchanged, so
        // the earlier output is reused and no trace events are written.
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1287044614, changed, -1, "su.garrotec.ui.screens.ChannelPostActionButton.<anonymous> (GarrotecChannelScreens.kt:2920)")
            }
            composer.emit {
            Row(
                modifier = Modifier.padding(horizontal = 8.dp),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // Active buttons take the palette accent, and inactive ones are white at 90%
                // opacity, so the state shows only through the icon colour.
                Icon(
                    imageVector = icon,
                    contentDescription = null,
                    modifier = Modifier.size(22.dp),
                    tint = if (active) colors.accent else Color.White.copy(alpha = 0.9f)
                )
                // An empty label leaves the icon alone in the row, with no trailing gap pushing it
                // off centre.
                if (label.isNotEmpty()) {
                    // gap between the icon and the label
                    Spacer(Modifier.width(6.dp), composer, 6)
                    // Weight with fill false lets the label shrink to the width left after the
                    // icon without stretching short labels. Longer text is cut to one line with an
                    // ellipsis.
                    Text(
                        text = label,
                        modifier = Modifier.weight(1f, fill = false),
                        color = Color.White,
                        fontSize = 13.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            }
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
