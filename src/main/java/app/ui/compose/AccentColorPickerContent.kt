/*
 * Draws one selectable tile per accent preset inside a flow row, each a rounded column with a
 * circular gradient swatch above the preset title. Selection is not stored: a tile counts as
 * selected when the theme palette's primary colour equals that preset's accent. Being selected
 * raises the background and border opacity, thickens both borders, shows a check mark and tints
 * the title with the accent. Tapping a tile runs an AccentColorPickerActionLambda built from the
 * context and that preset.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.FlowRowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
internal fun FlowRowScope.AccentColorPickerContent(
    context: Context,
    accentColors: List<AccentColorPreset>,
) {
    // Tiles follow list order, and an empty list draws nothing. Two presets sharing one accent
    // colour would both show as selected.
    for (preset in accentColors) {
        // This is exact colour equality, so a primary that differs even slightly from every accent
        // leaves no tile marked.
        val selected = AppTheme.Palette.primary == preset.accent
        val shape = RoundedCornerShape(18.dp)
        // Keying remember on context and preset reuses the same click handler across
        // recompositions and rebuilds it only when either key changes.
        val action = remember(context, preset) { AccentColorPickerActionLambda(context, preset) }
        // Modifier order matters here. Clip comes before background, so the tint is rounded.
        // Clickable comes before padding, so the whole 60dp tile, vertical padding included, is
        // the touch target.
        Column(
            modifier = Modifier
                .width(60.dp)
                .clip(shape)
                .background(preset.accent.copy(alpha = if (selected) 0.16f else 0.06f))
                .border(
                    if (selected) {
                        2.dp
                    } else {
                        1.dp
                    },
                    preset.accent.copy(alpha = if (selected) 0.95f else 0.35f),
                    shape,
                )
                .clickable(onClick = action)
                .padding(vertical = 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // Colour swatch built from the preset's three gradient stops
            Box(
                modifier = Modifier
                    .size(40.dp)
                    .clip(CircleShape)
                    .background(Brush.linearGradient(listOf(preset.accent, preset.gradientMid, preset.gradientEnd)))
                    .border(
                        if (selected) 2.dp else 1.dp,
                        Color.White.copy(alpha = if (selected) 0.95f else 0.25f),
                        CircleShape,
                    ),
                contentAlignment = Alignment.Center,
            ) {
                // The check mark appears only on the selected tile, centred on the swatch by the
                // Box's contentAlignment.
                if (selected) {
                    Icon(
                        Icons.Default.Check,
                        contentDescription = "Выбран",
                        modifier = Modifier.size(22.dp),
                        tint = Color.White,
                    )
                }
            }
            Spacer(Modifier.height(5.dp))
            // The title is limited to one line, so long titles do not make one tile taller than
            // the others.
            Text(
                preset.title,
                color = if (selected) preset.accent else AppTheme.Palette.textSecondary,
                fontSize = 12.sp,
                maxLines = 1,
            )
        }
    }
}
