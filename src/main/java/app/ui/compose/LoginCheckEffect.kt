/*
 * Effect body that calls onLoggedIn when the view model reports a logged-in session, and otherwise
 * does nothing.
 */
package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

internal class LoginCheckEffect(
    private val viewModel: GarrotecViewModel,
    private val onLoggedIn: () -> Unit
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (viewModel.isLoggedIn()) this.onLoggedIn()
    }
}
