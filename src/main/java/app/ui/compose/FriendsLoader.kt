/*
 * Suspend task that loads friends, starts friend polling, then loads stories on the given view
 * model, in that order.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

class FriendsLoader(
    val viewModel: GarrotecViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        viewModel.loadFriends()
        viewModel.startFriendsPolling()
        viewModel.loadStories()
    }
}
