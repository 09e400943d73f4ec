/*
 * Wraps dialog content in a rounded, scrolling card. When Compose calls it, it builds one modifier
 * chain for the card's width, shape, gradient fill, gradient rim and inner padding, then places
 * the given content inside a top-aligned Column. The class serves as the composable lambda itself,
 * so the composer and the change bits arrive as arguments and decide whether the body runs or the
 * group is skipped.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppColors

internal class BackupGlassDialogContent(
    private val content: @Composable () -> Unit
) : Function2<Composer?, Int, Unit> {
    override fun invoke(p1: Composer?, p2: Int) {
        // The body runs unless the low two change bits equal 2 and the composer is skipping; for
        // example, p2 = 2 while skipping jumps to the group end, while p2 = 0 always runs the
        // body.
        if (p2 and 3 != 2 || !p1!!.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    1073338905,
                    p2,
                    -1,
                    "su.garrotec.ui.screens.BackupGlassDialog.<anonymous> (KeyBackupDialog.kt:327)"
                )
            }

            p1!!.emit {
            val dlgShapeLocal = RoundedCornerShape(24.dp)
            val liquid = Color(0xFC162038)
            val liquid2 = Color(0xFC0C1226)
            val rim = Color(0xFF8A5CFF)
            // Order matters here: the horizontal padding comes before clip so the margin stays
            // outside the card, the background and border reuse the same 24dp shape, and the last
            // padding follows verticalScroll so it scrolls along with the content instead of
            // framing it.
            val viewMod = Modifier
                .padding(horizontal = 18.dp)
                .widthIn(max = 380.dp)
                .clip(dlgShapeLocal)
                .background(
                    Brush.verticalGradient(
                        colors = listOf(
                            liquid,
                            liquid2
                        )
                    )
                )
                .border(
                    width = 1.2.dp,
                    brush = Brush.linearGradient(
                        colors = listOf(
                            AppColors.ThemeAccents.primaryState.copy(alpha = 0.7f),
                            rim.copy(alpha = 0.5f)
                        )
                    ),
                    shape = dlgShapeLocal
                )
                .verticalScroll(rememberScrollState())
                .padding(18.dp)
            Column(
                modifier = viewMod,
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                content = {
                    content.invoke()
                }
            )
            }

            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            p1.skipToGroupEnd()
        }
    }
}
