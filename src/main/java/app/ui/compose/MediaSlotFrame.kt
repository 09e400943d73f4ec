/*
 * Stacks a profile cover, a darkening gradient and a small label inside a box. Box draws children
 * in call order, so each layer sits above the one before it.
 */
package app.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun BoxScope.MediaSlotFrameContent(viewModel: GarrotecViewModel, coverUrl: String) {
    // The cover fills the whole box and forms the bottom layer.
    ProfileComponents.profileCoverSurface(viewModel, coverUrl, Modifier.fillMaxSize())
    // matchParentSize gives the overlay the box's size without changing how the box measures
    // itself. The gradient runs from transparent at the top to 72% gray at the bottom, darkening
    // the corner where the label sits.
    Box(
        modifier = Modifier.matchParentSize().background(
            Brush.verticalGradient(
                listOf(
                    Color.Transparent,
                    AppColors.ThemeAccents.accentGrayAlt.copy(alpha = 0.72f)
                )
            )
        )
    )
    // Pinned to the bottom-start corner with an 8dp inset. Its content is a shared lambda from
    // ComposeLambdas, cast to a composable function type.
    Surface(
        modifier = Modifier.align(Alignment.BottomStart).padding(8.dp),
        shape = RoundedCornerShape(10.dp),
        color = AppColors.ThemeAccents.accentTeal.copy(alpha = 0.76f),
        content = ComposeLambdas.videoProfileLabel as @Composable () -> Unit
    )
}
