/*
 * Builds a channel color picker as a column with 12dp gaps: a bordered panel holding the swatch
 * row, then a hue selector below it. Both controls work on the one MutableIntState. The swatch row
 * receives the state object itself, while the hue selector gets the current int plus an updater
 * that writes back to the state.
 */
package app.ui.compose

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ui.chat.IntStateUpdater

class ChannelColorPickerContent(
    val colors: app.ui.compose.AppTheme.ChannelPalette,
    val selectedIndex: MutableIntState
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        composer.emit {
        Column(
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Reading intValue during composition ties this block to the state, so a pick from
            // either control recomposes it and hands the new index to HueSelector.
            val currentIndex = selectedIndex.intValue
            // Variant 2 of the shared updater writes the picked index back into the state.
            val hueUpdater = remember(selectedIndex) {
                IntStateUpdater(selectedIndex, 2)
            }
            // Full-width panel with 16dp corners, the palette's panel color and a 1dp accent
            // border at 38% alpha.
            Surface(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(16.dp),
                color = colors.panel,
                border = BorderStroke(1.dp, colors.accent.copy(alpha = 0.38f))
            ) {
                ChannelSwatchRow(
                    colors = colors,
                    selectedIndex = selectedIndex
                )
            }
            HueSelector(
                selectedIndex = currentIndex,
                onIndexChange = hueUpdater
            )
        }
        }
    }
}
