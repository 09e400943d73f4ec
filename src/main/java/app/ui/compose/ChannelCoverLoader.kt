/*
 * Loads a channel post's cover bitmap into a produceState value through the view model.
 */
package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelCoverLoader(
    val channelId: String,
    val viewModel: GarrotecViewModel,
    val postIndex: Int,
    val variant: String,
) {
    suspend operator fun invoke(scope: ProduceStateScope<android.graphics.Bitmap?>) {
        // A blank id skips the fetch, and a value that is already set is not fetched again.
        if (channelId.isNotBlank() && scope.value == null) {
            scope.value = viewModel.loadChannelPostBitmap(channelId, postIndex, "cover", variant)
        }
    }
}
