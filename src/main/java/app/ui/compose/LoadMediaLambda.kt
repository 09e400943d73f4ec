/*
 * Adapts a four-argument callback into a call to the view model's media loader, passing the
 * message id, media id, progress callback and completion callback straight through.
 */
package app.ui.compose

import java.io.File
import su.garrotec.viewmodel.GarrotecViewModel

class LoadMediaLambda(val viewModel: GarrotecViewModel, val mode: Int) : Function4<String, String, Function2<Long, Long, Unit>, Function1<String, Unit>, Unit>   {
    override fun invoke(msgId: String, mediaId: String, onProgress: Function2<Long, Long, Unit>, onDone: Function1<String, Unit>) {
        when (mode) {
            0 -> viewModel.loadMedia(msgId, mediaId, onProgress, onDone)
            else -> {
                viewModel.loadMedia(msgId, mediaId, onProgress, onDone)
            }
        }
    }
}
