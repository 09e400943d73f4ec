/*
 * Suspends until the view model finishes loading its pinned message.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel

suspend fun PinnedMessageLoader(viewModel: GarrotecViewModel) {
    viewModel.loadPinnedMessage()
}
