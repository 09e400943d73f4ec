/*
 * Two composable pieces of the bots screens: a round glowing icon and a clickable hub tile. Each
 * passes currentComposer.restartable a fixed integer key and a lambda object built from its own
 * arguments, then draws its layout in the trailing block. The tile passes its colours to that
 * object as their raw long values.
 */
package app.ui.compose

import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.Composer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeAccents

/** Pieces of the bots screens, reached as `BotScreens.x` (their Java restart lambdas call them). */
object BotScreens {

    /**
     * [icon] on a round glow: a radial gradient of [colors] (the first at the centre) behind it,
     * the circle twice the icon's [iconSize].
     */
    @JvmStatic
    @JvmName("botGlowIcon")
    @Composable
    fun botGlowIcon(icon: ImageVector, iconSize: Dp = 24.dp, colors: List<Color>) = currentComposer.restartable(-1368529871, IconRowContent(icon, iconSize.value, colors, 0, 0) as (Composer, Int) -> Unit) {
        // Fewer than two colours are padded to two stops. An empty list becomes the theme's
        // primary colour then transparent, and listOf(red) becomes red then transparent, so the
        // gradient always has a centre and an edge colour.
        val glow = if (colors.size >= 2) colors else listOf(colors.firstOrNull() ?: ThemeAccents.getPrimaryState(), Color.Transparent)
        // The circle's side is twice iconSize, so the default 24dp gives 48dp. Each stop keeps 55%
        // of its own alpha: an opaque stop draws at 0.55 and a transparent one stays invisible.
        Box(
            Modifier
                .size(iconSize * 2)
                .clip(CircleShape)
                .background(Brush.radialGradient(glow.map { it.copy(alpha = it.alpha * 0.55f) })),
            contentAlignment = Alignment.Center,
        ) {
            // The icon takes the first glow colour at its full alpha, so it stands out against the
            // faded centre.
            Icon(icon, contentDescription = null, tint = glow.first(), modifier = Modifier.size(iconSize))
        }
    }

    /**
     * A tile of the bots hub: [icon] in a [tint] circle, [label] and [description] beside it, a
     * small [tag] badge (for example «Новое») when given; the whole tile runs [onClick].
     */
    @JvmStatic
    @JvmName("botHubTile")
    @Composable
    fun botHubTile(
        icon: ImageVector,
        label: String,
        description: String,
        tint: Color,
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        contentColor: Color = ThemeAccents.textPrimary,
        tag: String? = null,
    ) = currentComposer.restartable(1666320529, ImageButtonContent(icon, label, description, tint.value.toLong(), onClick, modifier, contentColor.value.toLong(), tag, 0, 0) as (Composer, Int) -> Unit) {
        // Order matters here. Clip comes before background and border so the fill stays inside the
        // 18dp corners. Clickable follows clip so the press feedback is cut to the same shape.
        // Padding comes last so the padded area takes taps too.
        Row(
            modifier
                .fillMaxWidth()
                .clip(RoundedCornerShape(18.dp))
                .background(tint.copy(alpha = 0.10f))
                .border(1.dp, tint.copy(alpha = 0.28f), RoundedCornerShape(18.dp))
                .clickable(onClick = onClick)
                .padding(horizontal = 14.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(
                Modifier.size(42.dp).clip(CircleShape).background(tint.copy(alpha = 0.18f)),
                contentAlignment = Alignment.Center,
            ) {
                Icon(icon, contentDescription = null, tint = tint, modifier = Modifier.size(22.dp))
            }
            Spacer(Modifier.width(12.dp))
            // The weight gives the text column all the width left after the 42dp disc and the 12dp
            // spacer.
            Column(Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // A weight without fill lets a long label shrink to an ellipsis so the tag
                    // stays visible. A short label keeps its own width, with the tag right after
                    // it.
                    Text(label, color = contentColor, fontSize = 15.sp, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis, modifier = Modifier.weight(1f, fill = false))
                    // A null or blank tag draws neither the badge nor its spacer.
                    if (!tag.isNullOrBlank()) {
                        Spacer(Modifier.width(6.dp))
                        Text(
                            tag,
                            color = tint,
                            fontSize = 10.sp,
                            fontWeight = FontWeight.Bold,
                            modifier = Modifier
                                .clip(RoundedCornerShape(6.dp))
                                .background(tint.copy(alpha = 0.16f))
                                .padding(horizontal = 6.dp, vertical = 2.dp),
                        )
                    }
                }
                // A blank description drops its spacer too, leaving only the label row.
                if (description.isNotBlank()) {
                    Spacer(Modifier.height(2.dp))
                    Text(description, color = contentColor.copy(alpha = 0.7f), fontSize = 12.sp, maxLines = 2, overflow = TextOverflow.Ellipsis)
                }
            }
        }
    }
}
