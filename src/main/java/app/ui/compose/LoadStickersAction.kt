/*
 * A suspending callback that calls the view model's loadMyStickers and returns once that call
 * returns.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class LoadStickersAction(val viewModel: GarrotecViewModel) : suspend (CompositionCoroutineScope) -> Unit {

    override suspend operator fun invoke(scope: CompositionCoroutineScope) {
        viewModel.loadMyStickers()
    }
}
