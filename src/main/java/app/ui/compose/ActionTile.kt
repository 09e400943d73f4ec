/*
 * Draws one action row: a rounded badge holding a tinted icon, a bold one-line title above a
 * one-line subtitle, and a trailing chevron outside compact mode. The compact flag picks every
 * size in the layout (padding, badge, corner radius, icon, spacer) and drops the chevron, so one
 * class serves both densities. The class is called like a composable function object with a
 * Composer and an int, and keeps no state between calls.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.background
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ChevronRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents
import kotlin.jvm.functions.Function2

/**
 * All four values are fixed at construction and read on every call, so showing different content
 * means building a new instance.
 */
class ActionTile(
    val compact: Boolean,
    val icon: androidx.compose.ui.graphics.vector.ImageVector,
    val title: String,
    val subtitle: String
) : Function2<Composer, Int, Unit> {
    /**
     * The int argument is not read; the whole layout comes from the fields.
     */
    override fun invoke(p1: Composer, p2: Int) = p1.emit {
        Row(
            modifier = Modifier.padding(
                horizontal = if (compact) 10.dp else 12.dp,
                vertical = 10.dp
            ),
            verticalAlignment = androidx.compose.ui.Alignment.CenterVertically
        ) {
            // The badge is 28dp compact or 34dp full, filled with the primary accent at 12% alpha
            // so the icon, tinted with the full primary colour, stands out on its own pale shade.
            Box(
                modifier = Modifier
                    .size(if (compact) 28.dp else 34.dp)
                    .clip(RoundedCornerShape(if (compact) 9.dp else 11.dp))
                    .background(ThemeAccents.primaryState.copy(alpha = 0.12f)),
                contentAlignment = androidx.compose.ui.Alignment.Center
            ) {
                // The icon has no content description, so accessibility services skip it and read
                // only the title and subtitle.
                Icon(
                    icon,
                    contentDescription = null,
                    modifier = Modifier.size(if (compact) 16.dp else 18.dp),
                    tint = ThemeAccents.primaryState
                )
            }
            Spacer(Modifier.width(if (compact) 8.dp else 10.dp))
            // Weight 1f gives the texts all width left after badge, spacer and chevron, so a long
            // title is cut with an ellipsis instead of pushing the chevron out.
            Column(Modifier.weight(1f)) {
                // softWrap false together with maxLines 1 keeps the title on a single line even
                // when it is long.
                Text(
                    title,
                    color = Color.White,
                    fontSize = 13.sp,
                    fontWeight = FontWeight.Bold,
                    softWrap = false,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
                // A 12sp line height on 10sp text keeps the subtitle tight under the title.
                Text(
                    subtitle,
                    color = ThemeAccents.accentLilac,
                    fontSize = 10.sp,
                    lineHeight = 12.sp,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis
                )
            }
            // Compact tiles end at the text column, which then also takes the chevron's 17dp.
            if (!compact) {
                Icon(
                    imageVector = Icons.Default.ChevronRight,
                    contentDescription = null,
                    modifier = Modifier.size(17.dp),
                    tint = ThemeAccents.accentLilac.copy(alpha = 0.68f)
                )
            }
        }
    }
}
