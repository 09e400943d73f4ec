/*
 * Renders a lazy-list item as a full-width Surface with rounded corners, an indigo fill and a 1dp
 * amber border. Its inner content is an EmptyPostsContent built from the palette, the highlight
 * flag and the expanded-state holder this item was created with.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.ThemeColors

internal class ChannelHeaderItem2(
    private val colors: AppTheme.ChannelPalette,
    private val highlighted: Boolean,
    private val expanded: MutableState<String>
) : Function3<LazyItemScope, Composer?, Int, Unit> {
    override fun invoke(p1: LazyItemScope, p2: Composer?, p3: Int) {
        // Skips only when bit 4 is set, bit 0 is clear and the composer is skipping: p3 = 16 can
        // skip, while p3 = 17 or p3 = 0 runs the body.
        if (p3 and 0x11 == 16 && p2!!.skipping) {
            p2.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(
                    -230441451,
                    p3,
                    -1,
                    "su.garrotec.ui.screens.ChannelScreen.<anonymous>.<anonymous>.<anonymous>.<anonymous>.<anonymous> (GarrotecChannelScreens.kt:1453)"
                )
            }

            p2!!.call { Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                color = AppColors.ThemeAccents.accentIndigo,
                border = BorderStroke(1.dp, AppColors.ThemeAccents.accentAmber),
                content = rememberComposableLambda(
                    -762263568,
                    true,
                    EmptyPostsContent(colors, highlighted, expanded)
                ) as @Composable () -> Unit
            ) }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
