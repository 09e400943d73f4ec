/*
 * Fills its parent with an icon button that closes the view model's active chat; the icon content
 * comes from ChatScreenSingletons.
 */
package app.ui.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import su.garrotec.viewmodel.GarrotecViewModel

@Composable
fun ChatBackButton(
    viewModel: GarrotecViewModel
) {
    IconButton(
        onClick = { viewModel.closeActiveChat() },
        modifier = Modifier.fillMaxSize(),
        content = ChatScreenSingletons.iconContent
    )
}
