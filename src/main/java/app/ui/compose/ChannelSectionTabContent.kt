package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.channelpost.ChannelFilter
import app.theme.ThemeColors

/**
 * The inside of one section tab ([ChannelTabContent] draws the chip around it): the section's icon,
 * its label from [tabLabels] (its own title when none is given) and, when the section has new
 * posts, their count from [badges] (one entry per section, in the sections' order). Sizes follow
 * the screen's [scale].
 */
@Composable
fun ChannelSectionTabContent(
    section: ChannelFilter,
    theme: ThemeColors,
    selected: Boolean,
    tabLabels: Map<ChannelFilter, String>,
    badges: List<Int?>,
    scale: Double,
) {
    val k = scale.toFloat().coerceIn(0.75f, 1.5f)
    Row(
        Modifier.padding(horizontal = (12 * k).dp, vertical = (8 * k).dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            ChannelSectionsUi.sectionIcon(section),
            contentDescription = null,
            tint = if (selected) theme.accent else theme.muted,
            modifier = Modifier.size((16 * k).dp),
        )
        Spacer(Modifier.width((6 * k).dp))
        Text(
            tabLabels[section] ?: section.title,
            color = if (selected) theme.text else theme.text.copy(alpha = 0.75f),
            fontSize = (13 * k).sp,
            fontWeight = if (selected) FontWeight.SemiBold else FontWeight.Normal,
            maxLines = 1,
        )
        val badge = badges.getOrNull(section.ordinal) ?: 0
        if (badge > 0) {
            Spacer(Modifier.width((6 * k).dp))
            Box(
                Modifier
                    .clip(RoundedCornerShape(50))
                    .background(theme.accent)
                    .padding(horizontal = (6 * k).dp, vertical = (1 * k).dp),
                contentAlignment = Alignment.Center,
            ) {
                Text(if (badge > 99) "99+" else badge.toString(), color = Color.White, fontSize = (11 * k).sp, fontWeight = FontWeight.Bold)
            }
        }
    }
}
