/*
 * Renders a one-row placeholder for an empty group list: a muted forum icon, a 10 dp gap, then
 * wrapping explanatory text in the accent colour. The class is itself a composable lambda, so an
 * instance can fill any content slot that takes `@Composable () -> Unit`, carrying the theme it
 * was built with.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Forum
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import app.theme.ThemeColors

internal class ChannelGroupEmptyContent(
    private val theme: ThemeColors
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        Row(
            modifier = Modifier.fillMaxWidth().padding(12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // With no content description, screen readers skip the icon and read only the text,
            // and alpha 0.78 dims the secondary text colour further.
            Icon(Icons.Default.Forum, null, Modifier.size(22.dp), theme.textSecondary.copy(alpha = 0.78f))
            Spacer(Modifier.width(10.dp))
            Text(
                "Групп пока нет. Здесь можно вести переписку всей командой, покупателями или подписчиками канала.",
                modifier = Modifier.weight(1f),
                color = ThemeAccents.accentRose,
                fontSize = 12.sp,
                lineHeight = 16.sp
            )
        }
    }
}
