/*
 * Lays out the label of the start-video-from-this-frame button as a 16 dp icon, a 5 dp gap and 11
 * sp text. The icon and the text are both tinted with the contentColor passed in, so they always
 * share one color.
 */
package app.ui.compose

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FirstPage
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/** Content for the "Start Video from This Frame" button */
class StartVideoButtonContent(
    private val contentColor: Color
) : @Composable (RowScope) -> Unit {
    @Composable
    override fun invoke(rowScope: RowScope) {
        // contentDescription is null because the text next to the icon already labels the button.
        Icon(
            imageVector = Icons.Default.FirstPage,
            contentDescription = null,
            modifier = Modifier.size(16.dp),
            tint = contentColor
        )
        Spacer(
            modifier = Modifier.width(5.dp)
        )
        Text(
            text = "Начать видео с этого кадра",
            color = contentColor,
            fontSize = 11.sp
        )
    }
}
