/*
 * Shows the image picked as a channel cover, loaded by Coil from the picker state's selected URI,
 * cropped and rounded the way the cover will appear.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import su.garrotec.viewmodel.GarrotecViewModel

/** The image picked for the channel's cover, as the cover will show it. */
@Composable
fun ChannelCoverPreview(pickerState: EditorState, palette: AppTheme.ChannelPalette, viewModel: GarrotecViewModel) {
    // Crop fills the full-width, 140 dp box and cuts off any overflow; the clip then rounds the
    // result to 14 dp corners.
    AsyncImage(
        model = pickerState.selectedUri.value,
        contentDescription = "Обложка",
        contentScale = ContentScale.Crop,
        modifier = Modifier.fillMaxWidth().height(140.dp).clip(RoundedCornerShape(14.dp)),
    )
}
