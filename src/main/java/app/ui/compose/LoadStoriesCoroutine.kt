/*
 * Runs as a coroutine body whose only work is asking the view model to load stories.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class LoadStoriesCoroutine(
    private val viewModel: GarrotecViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadStories()
    }
}
