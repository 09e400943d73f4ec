package app.ui.compose

import kotlinx.coroutines.CoroutineScope
import su.garrotec.viewmodel.GarrotecViewModel

/** Loads channels and the user's rooms into the view model */
class ViewModelLoader(private val viewModel: GarrotecViewModel) {
    /** Loads channels and rooms */
    suspend fun load(scope: CoroutineScope) {
        // Channels load first; rooms start only after loadChannels returns, and scope is never
        // used.
        viewModel.loadChannels()
        viewModel.loadMyRooms()
    }
}
