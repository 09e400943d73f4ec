package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.ui.theme.AccentColors

// Small rounded bar filled with the accent gradient.
val gradientBarComposable: @Composable () -> Unit = {
    Box(
        Modifier
            .padding(top = 12.dp, bottom = 8.dp)
            .size(48.dp, 5.dp)
            .clip(CircleShape)
            .background(Brush.horizontalGradient(listOf(AccentColors.start, AccentColors.end)))
    )
}
