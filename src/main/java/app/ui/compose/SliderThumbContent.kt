/*
 * Builds the thumb for the channel hue slider: a 26 dp circle filled with the theme accent and
 * ringed by a 3 dp white border.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SliderState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import app.theme.ThemeColors

/**
 * Returned as a lambda matching a slider thumb slot; it ignores the SliderState, so the thumb
 * looks alike at every value.
 */
@OptIn(ExperimentalMaterial3Api::class)
fun channelHueTrackThumb(
    theme: ThemeColors,
): @Composable (SliderState) -> Unit = {
    Box(
        modifier = Modifier
            .size(26.dp)
            .clip(CircleShape)
            .background(theme.accent)
            .border(3.dp, Color.White, CircleShape)
    )
}
