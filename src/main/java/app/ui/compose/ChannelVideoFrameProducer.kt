/*
 * Fills a produceState value with one frame of a channel video, loaded through the view model with
 * the key held in valueState.
 */
package app.ui.compose

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.runtime.State
import su.garrotec.viewmodel.GarrotecViewModel

class ChannelVideoFrameProducer(
    private val viewModel: GarrotecViewModel,
    private val channelId: String,
    private val frameIndex: Int,
    private val videoPath: String,
    private val valueState: State<Any?>,
) {
    suspend fun ProduceStateScope<Any?>.run() {
        // Once a frame is present the producer returns at once, so a relaunch does not load it
        // again.
        if (value != null) return

        // Throws if valueState holds null or anything other than a String.
        val videoKey = valueState.value as String
        value = viewModel.loadChannelVideoFrame(
            channelId,
            frameIndex,
            videoKey,
            videoPath,
        )
    }
}
