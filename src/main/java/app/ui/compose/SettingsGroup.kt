/*
 * Draws a collapsible settings card whose tappable header shows an icon tile, title, optional
 * subtitle and a turning arrow above animated content. One saveable Boolean drives it all: the
 * header click flips it, and the arrow angle, glass perimeter, labels and content visibility read
 * it.
 */
@file:JvmName("SettingsGroup")

package app.ui.compose

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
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
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.KeyboardArrowRight
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ui.lios.accentViolet
import ui.lios.glassSurface

@Composable
@JvmName("SettingsGroup")
fun SettingsGroup(
    title: String,
    subtitle: String,
    icon: ImageVector,
    color: Color,
    initiallyExpanded: Boolean = false,
    content: @Composable () -> Unit
) {
    // Keyed on title, so a new title discards the saved flag and re-reads initiallyExpanded;
    // otherwise the flag survives activity recreation.
    val expanded = rememberSaveable(title) { mutableStateOf(initiallyExpanded) }
    // Animates from 0 to -90 degrees, turning the right-pointing arrow counterclockwise to point
    // up while expanded.
    val arrowRotation by animateFloatAsState(
        targetValue = if (expanded.value) -90f else 0f,
        label = "settings-group-arrow"
    )

    // The perimeter is enabled only when expanded; collapsed cards still pass alpha 0.75.
    Column(
        modifier = Modifier.fillMaxWidth().glassSurface(
            edge = listOf(
                color,
                accentViolet.copy(alpha = 0.70f),
                color.copy(alpha = 0.60f),
            ),
            shape = RoundedCornerShape(28.dp),
            perimeterEnabled = expanded.value,
            perimeterAlpha = if (expanded.value) 1.0f else 0.75f,
        )
    ) {
        // The whole header is the click target, and its label switches with the state so
        // accessibility services announce the right action.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .clickable(
                    onClickLabel = if (expanded.value) "Свернуть" else "Открыть",
                    role = null
                ) { expanded.value = !expanded.value },
            contentAlignment = Alignment.TopStart
        ) {
            // A faint 84 dp watermark of the same icon at 9% alpha, drawn first so the Row paints
            // over it, inset 44 dp to clear the arrow.
            Icon(
                imageVector = icon,
                contentDescription = null,
                modifier = Modifier
                    .align(Alignment.CenterEnd)
                    .padding(end = 44.dp)
                    .size(84.dp),
                tint = color.copy(alpha = 0.09f)
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 16.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                GlassComponents.SettingsIconTile(icon = icon, color = color, size = 56)
                Spacer(Modifier.width(16.dp))
                // Weight 1 gives the text the remaining width, pinning the arrow to the end.
                Column(modifier = Modifier.weight(1f)) {
                    Text(
                        title,
                        color = Color.White,
                        fontSize = 19.sp,
                        fontWeight = FontWeight.Bold
                    )
                    // Blank or whitespace-only subtitles are skipped so the title stands alone.
                    if (subtitle.isNotBlank()) {
                        Text(
                            subtitle,
                            color = GlassComponents.secondaryTextColor,
                            fontSize = 14.sp,
                            lineHeight = 18.sp
                        )
                    }
                }
                Icon(
                    imageVector = Icons.Default.KeyboardArrowRight,
                    contentDescription = if (expanded.value) "Свернуть" else "Открыть",
                    tint = color,
                    modifier = Modifier
                        .size(28.dp)
                        .rotate(arrowRotation)
                )
            }
        }

        // Height grows and shrinks while fading, so siblings below slide instead of jumping.
        AnimatedVisibility(
            visible = expanded.value,
            enter = expandVertically() + fadeIn(),
            exit = shrinkVertically() + fadeOut()
        ) {
            Column { content() }
        }
    }
    // Sits outside the card Column, so each group is followed by a 14 dp gap even when collapsed.
    Spacer(Modifier.height(14.dp))
}
