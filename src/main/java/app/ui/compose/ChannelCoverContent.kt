/*
 * Lays out the channel cover editor from three inputs: the view model's channelCoverLoading flag,
 * its channelCovers map and the cover bitmap passed in. The loading flag takes priority, replacing
 * the preview with a spinner and disabling both buttons, so no second pick or removal can start
 * while one is in progress. The pick button hands the activity launcher to FilePickerAction, and
 * the remove button is shown only when channelCovers holds this channel's channelId.
 */
package app.ui.compose

import android.graphics.Bitmap
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Wallpaper
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.call.ui.FilePickerAction
import app.chess.ui.ViewModelAction
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import app.theme.ThemeAccents as ButtonAccents
import app.theme.ThemeColors
import app.compose.ModifierHelpers
import su.garrotec.viewmodel.Channel
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Body of the channel cover dialog: cover preview, hint text, the pick button and,
 * when the channel already has a cover, the outlined button next to it.
 */
@Composable
fun ChannelCoverContent(
    colors: ThemeColors,
    viewModel: GarrotecViewModel,
    coverActions: ActivityLauncher<String>,
    channel: Channel,
    cover: Bitmap?
) {
    Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
        // Preview area is full width and 150 dp high, rounded through ModifierHelpers with the
        // value 14 before the surface background is drawn.
        Box(
            modifier = ModifierHelpers.roundedCorners(Modifier.fillMaxWidth().height(150.dp), 14)
                .background(colors.surface),
            contentAlignment = Alignment.Center
        ) {
            // Checked before the bitmap, so an existing cover is hidden behind the spinner while a
            // load runs.
            if (viewModel.channelCoverLoading) {
                CircularProgressIndicator(modifier = Modifier.size(28.dp), color = colors.onSurface)
            } else if (cover != null) {
                // The Android bitmap is converted with asImageBitmap on every recomposition of
                // this branch.
                ChannelCardPhoto(cover.asImageBitmap(), colors, Modifier.fillMaxSize())
            } else {
                // Decorative placeholder shown only when nothing is loading and the bitmap is
                // null, so it carries no content description.
                Icon(
                    Icons.Default.Wallpaper,
                    contentDescription = null,
                    modifier = Modifier.size(40.dp),
                    tint = colors.onSurface.copy(alpha = 0.7f)
                )
            }
        }
        // Russian hint telling the user the photo fills the channel card in the list and the
        // channel screen, and that everyone who can see the channel sees it.
        Text(
            "Фото ляжет на всю карточку канала в списке и на весь экран канала. Его видят все, кто видит канал.",
            color = ButtonAccents.accentLilac,
            fontSize = 12.sp,
            lineHeight = 16.sp
        )
        // The click handler is remembered per launcher instance; the label comes from
        // ChannelCoverButtonContent and depends on whether a cover is present.
        Button(
            // Action 9 of the shared launcher action class
            onClick = remember(coverActions) { FilePickerAction(coverActions, 9) },
            modifier = Modifier.fillMaxWidth(),
            enabled = !viewModel.channelCoverLoading,
            colors = ButtonDefaults.buttonColors(containerColor = colors.accent),
            content = ChannelCoverButtonContent(cover)
        )
        // Visibility depends on the map, not on the cover parameter, so this button can appear
        // even while cover is null.
        if (viewModel.channelCovers.containsKey(channel.channelId)) {
            // The wrapper lambda invokes the ViewModelAction object and then returns Unit
            // explicitly, and it is remembered per view model instance.
            OutlinedButton(
                // Action 7 of the shared view model action class; its label is «Убрать фон»
                onClick = remember(viewModel) { { ViewModelAction(viewModel, 7)(); Unit } },
                modifier = Modifier.fillMaxWidth(),
                enabled = !viewModel.channelCoverLoading,
                content = RemoveBackgroundButtonContent
            )
        }
    }
}
