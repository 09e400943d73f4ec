/*
 * Requests a media load for one message from the view model. The path and progress states go into
 * one callback, and the availability callback goes with the loading and error flags into another.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import kotlin.jvm.functions.Function0
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.Message

internal fun mediaLoadCoroutine(
    viewModel: GarrotecViewModel,
    message: Message,
    title: String,
    filePath: MutableState<String?>,
    progress: MutableState<Float>,
    onActionAvailabilityChanged: Function0<Unit>,
    loading: MutableState<Boolean>,
    loadError: MutableState<Boolean>,
) {
    viewModel.loadMedia(
        message.id,
        title,
        StatePairLambda(6, filePath, progress),
        ActionStatesLambda(onActionAvailabilityChanged, loading, loadError, 2)
    )
}
