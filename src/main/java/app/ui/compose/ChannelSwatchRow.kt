/*
 * Draws a labelled, horizontally scrolling row of round hue swatches that reads and writes one
 * shared hue state. Each recomposition rebuilds every swatch's scheme through ThemeColorSchemes
 * and compares the swatch's hue with the state's value folded into 0–359.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.ThemeColorSchemes

/**
 * The preset colours of a channel: one round swatch per hue step (every 30°), each filled with the
 * accent that hue gives the channel. A tap writes that hue into [selectedIndex] (the channel's hue
 * in degrees); the swatch of the current hue is ringed.
 */
@Composable
fun ChannelSwatchRow(colors: AppTheme.ChannelPalette, selectedIndex: MutableIntState) {
    Column(Modifier.padding(12.dp), verticalArrangement = Arrangement.spacedBy(10.dp)) {
        Text("Цвет канала", color = colors.text, fontSize = 14.sp)
        Row(
            modifier = Modifier.horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The stored hue may be negative or past a full turn, so it is folded into 0–359
            // before comparing: -30 gives (-30 + 360) % 360 = 330, and 390 gives 30. A value that
            // matches no entry of hueSteps leaves every swatch unringed.
            val current = ((selectedIndex.intValue % 360) + 360) % 360
            for (hue in ThemeColorSchemes.hueSteps) {
                val accent = ThemeColorSchemes.buildHueScheme(hue).accent
                val selected = current == hue
                // A tap writes the step's hue unchanged, so afterwards the state holds an already
                // folded value. The ring is 3 dp white when selected and 1 dp in the palette's
                // outline otherwise.
                Box(
                    modifier = Modifier
                        .size(32.dp)
                        .clip(CircleShape)
                        .background(accent)
                        .border(
                            width = if (selected) 3.dp else 1.dp,
                            color = if (selected) Color.White else colors.outline,
                            shape = CircleShape,
                        )
                        .clickable { selectedIndex.intValue = hue },
                )
            }
        }
    }
}
