/*
 * Adapts viewModel.checkServer() to a suspend function of CoroutineScope, and the scope argument
 * is ignored.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class ServerCheckCoroutine(
    val viewModel: GarrotecViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.checkServer()
    }
}
