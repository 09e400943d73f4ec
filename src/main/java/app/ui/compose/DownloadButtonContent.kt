/*
 * Draws a download button's content in a 21 dp box inside 8 dp padding: a circular spinner while
 * loading, otherwise a download icon, both tinted with accent2.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

@Composable
fun DownloadButtonContent(loading: Boolean, colors: DocVisualInfo) {
    Box(
        modifier = Modifier.padding(8.dp).size(21.dp),
        contentAlignment = Alignment.Center
    ) {
        // The spinner fills the box and the icon is sized to 21 dp, so toggling loading keeps the
        // button the same size.
        if (loading) {
            CircularProgressIndicator(
                modifier = Modifier.fillMaxSize(),
                color = colors.accent2,
                strokeWidth = 2.2.dp,
                trackColor = Color.White.copy(alpha = 0.12f)
            )
        } else {
            Icon(
                imageVector = Icons.Default.Download,
                contentDescription = "Скачать",
                modifier = Modifier.size(21.dp),
                tint = colors.accent2
            )
        }
    }
}
