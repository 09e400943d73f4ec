/*
 * Clears the view model's requested game type. The consume call is made only when that type is
 * non-blank.
 */
package app.chess.ui

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class RequestedGameTypeConsumer(
    private val viewModel: GarrotecViewModel,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (viewModel.requestedGameType.isNotBlank()) {
            viewModel.consumeRequestedGameType()
        }
    }
}
