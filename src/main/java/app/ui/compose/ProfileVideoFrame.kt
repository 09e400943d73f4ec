/*
 * Fills a Box with the profile video surface for frameUrl and overlays a rounded, translucent teal
 * badge in the bottom-start corner.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

class ProfileVideoFrame(val viewModel: GarrotecViewModel, val frameUrl: String) {
    @Composable
    operator fun invoke(box: BoxScope) {
        ProfileComponents.ProfileVideoSurface(viewModel, frameUrl, Modifier.fillMaxSize(), false, false, 0L)
        // Declared after the video so it draws on top. The BoxScope receiver is needed for align,
        // and the padding after align insets the badge 8.dp from the corner.
        Surface(
            modifier = with(box) { Modifier.align(Alignment.BottomStart) }.padding(8.dp),
            shape = RoundedCornerShape(10.dp),
            color = AppColors.accentTeal.copy(alpha = 0.78f),
            content = ProfileSingletons.videoBadge
        )
    }
}
