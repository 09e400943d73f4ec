/*
 * Renders the body of a view-once media bubble: a gradient row with a frosted icon, a two-line
 * text column and an optional trailing chevron. The viewedOnce flag picks the icon content, the
 * title and subtitle, and whether the chevron appears. isVideo only changes the title wording in
 * the not-yet-viewed case. The tint colors the gradient's last stop, the frosted icon and the
 * chevron.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors

class ViewOnceBubbleContent(
    private val tint: Color,
    private val viewedOnce: Boolean,
    private val isVideo: Boolean
) {
    @Composable
    operator fun invoke() {
        // Two faint white stops fade into a faint tint, so the bubble shifts toward the tint color
        // at the gradient's end.
        val bubbleGradient = listOf(
            Color.White.copy(alpha = 0.09f),
            Color.White.copy(alpha = 0.02f),
            (tint).copy(alpha = 0.07f)
        )
        Row(
            modifier = Modifier
                .background(brush = Brush.linearGradient(colors = bubbleGradient))
                .padding(horizontal = 15.dp, vertical = 14.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A 46 dp tinted frosted frame holds icon content chosen by viewedOnce.
            FrostedOnceIcon(
                tint,
                Modifier.size(46.dp)
            ) {
                (ViewOnceIconContent(viewedOnce) as @Composable () -> Unit)()
            }
            Spacer(modifier = Modifier.width(12.dp))
            // Weight 1 gives the column all width left after the icon and spacer, which keeps the
            // chevron at the row's end.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // Example: not viewed with isVideo true gives the open-video wording. Once
                // viewedOnce is true, the same fixed line is shown whatever isVideo is.
                val title = if (viewedOnce) "Отправлено для одного просмотра" else "Открыть " + (if (isVideo) "видео" else "фото")
                Text(
                    text = title,
                    color = Color.White,
                    fontSize = 14.sp,
                    fontWeight = FontWeight(600)
                )
                Spacer(modifier = Modifier.height(3.dp))
                val subtitle = if (viewedOnce) "Медиа исчезнет после просмотра" else "После просмотра медиа сгорит"
                Text(
                    text = subtitle,
                    color = AppColors.ThemeAccents.accentLilac,
                    fontSize = 11.sp
                )
            }
            // The chevron is drawn only while viewedOnce is false.
            if (!viewedOnce) {
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                    tint = tint
                )
            }
        }
    }
}
