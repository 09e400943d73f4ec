/*
 * Suspending effect body that ignores its coroutine scope and asks the view model to load stories
 * only while autoRefresh is true.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope as E_2
import su.garrotec.viewmodel.GarrotecViewModel

/** Side effect: подгрузить сторис, если флаг включён. */
class LoadStoriesEffect(
    @JvmField val viewModel: GarrotecViewModel,
    @JvmField val autoRefresh: Boolean
) : suspend (E_2) -> Unit {
    override suspend fun invoke(scope: E_2) {
        if (autoRefresh) viewModel.loadStories()
    }
}
