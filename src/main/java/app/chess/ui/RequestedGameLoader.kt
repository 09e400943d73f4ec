/*
 * Loads a game only when a non-blank type was requested. It loads chess when gameTypeState holds
 * exactly "chess" and checkers for any other value.
 */
package app.chess.ui

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class RequestedGameLoader(
    private val requestedType: String,
    private val viewModel: GarrotecViewModel,
    private val gameTypeState: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (requestedType.isNotBlank()) {
            if (gameTypeState.value == "chess") {
                viewModel.loadChessGame()
            } else {
                viewModel.loadCheckersGame()
            }
        }
    }
}
