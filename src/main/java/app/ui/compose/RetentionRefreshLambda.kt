/*
 * Suspend function object that asks the view model to refresh its retention policy and does not
 * use the coroutine scope it is given.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope as CompositionCoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class RetentionRefreshLambda(private val viewModel: GarrotecViewModel) : suspend (CompositionCoroutineScope) -> Unit {
    override suspend fun invoke(scope: CompositionCoroutineScope) {
        viewModel.refreshRetentionPolicy()
    }
}
