/*
 * Fills a produced String state with the result of preparing a channel post video, but only while
 * that state is still blank, and records in blankState whether the result came back blank.
 */
package app.ui.compose

import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ProduceStateScope
import ui.chat.DragProgressLambda
import kotlin.text.isBlank
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.prepareChannelPostVideo

public class VideoPostUploadState(
    private val viewModel: GarrotecViewModel,
    private val chatId: String,
    private val mediaDuration: Int,
    private val path: String,
    private val caption: String,
    private val blankState: MutableState<Boolean>,
    private val progress: MutableFloatState
) {
    public suspend operator fun invoke(scope: ProduceStateScope<String>) {
        val value = scope.value
        if (value.isBlank()) {
            // blankState is held false and progress set to -1 for the duration of the call, which
            // reports progress through a callback bound to progress.
            blankState.value = false
            progress.floatValue = -1f
            scope.value = viewModel.prepareChannelPostVideo(chatId, mediaDuration, path, DragProgressLambda(progress, 3) as (Long, Long) -> Unit, caption)
            blankState.value = scope.value.isBlank()
        }
    }
}
