/*
 * Draws a 62 dp box holding a circular upload indicator with the percentage in its centre, both
 * read from a Float state expected to run from 0 to 1.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

internal class UploadProgressContent2(private val progress: State<Float>) : @Composable () -> Unit {
    @Composable
    override fun `invoke`() {
        Box(Modifier.size(62.dp), contentAlignment = Alignment.Center) {
            // Remembering the lambda keyed on the State object keeps the same provider across
            // recompositions. The indicator reads the value through it during drawing.
            val progressProvider = remember(progress) { { progress.value } }
            CircularProgressIndicator(
                progress = progressProvider,
                modifier = Modifier.size(51.dp),
                color = ThemeAccents.accent(),
                strokeWidth = 3.dp,
                trackColor = Color.White.copy(alpha = 0.14f),
            )
            // The percentage is truncated, not rounded, so 0.437 shows as "43%". Reading
            // progress.value here makes this content recompose on every change.
            Text(
                "${(progress.value * 100).toInt()}%",
                color = Color.White,
                fontSize = 11.sp,
                fontWeight = FontWeight.Bold,
            )
        }
    }
}
