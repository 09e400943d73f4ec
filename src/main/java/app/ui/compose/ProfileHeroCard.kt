/*
 * Draws a row of three equal metric cards summarising the view model's profile: photo count,
 * whether a video is set and whether a cover is set. Each card's text and accent colour come
 * straight from the profile fields on every recomposition.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Brush
import androidx.compose.material.icons.filled.Image
import androidx.compose.material.icons.filled.Videocam
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.theme.ThemeAccents
import su.garrotec.viewmodel.GarrotecViewModel

class ProfileHeroCard(private val viewModel: GarrotecViewModel) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // IntrinsicSize.Min, combined with fillMaxHeight on each child, sizes the row to its
        // tallest card and stretches the other two to match. Cards with shorter labels then do not
        // end up shorter.
        Row(
            modifier = Modifier.fillMaxWidth().height(IntrinsicSize.Min),
            horizontalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // The photo count is shown against a fixed 20. For example, five avatar ids give
            // "5/20".
            ProfileMetric(modifier = Modifier.weight(1.0f).fillMaxHeight(), icon = Icons.Default.Image, label = "ФОТО", value = "${viewModel.myProfile.avatarIds.size}/20", color = ThemeAccents.primaryState)
            // isBlank treats an empty or whitespace-only id as no video. That case shows "Нет" in
            // ProfileComponents.accentColor, while any other id shows "Есть" in lime.
            ProfileMetric(modifier = Modifier.weight(1.0f).fillMaxHeight(), icon = Icons.Default.Videocam, label = "ВИДЕО", value = if (viewModel.myProfile.videoId.isBlank()) "Нет" else "Есть", color = if (viewModel.myProfile.videoId.isBlank()) ProfileComponents.accentColor else ThemeAccents.accentLime)
            // The same blank test as the video card, but a set cover uses
            // ProfileComponents.accentColor2 instead of lime.
            ProfileMetric(modifier = Modifier.weight(1.0f).fillMaxHeight(), icon = Icons.Default.Brush, label = "ФОН", value = if (viewModel.myProfile.coverId.isBlank()) "Нет" else "Есть", color = if (viewModel.myProfile.coverId.isBlank()) ProfileComponents.accentColor else ProfileComponents.accentColor2)
        }
    }
}
