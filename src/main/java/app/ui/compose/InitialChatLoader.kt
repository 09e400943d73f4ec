/*
 * Suspends while AccountScreens.loadBlockedUsers runs and hands it all four arguments unchanged.
 * The currentUserId parameter carries the List<BlockedRow> state.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.GarrotecApplication

/** Делегирует загрузку в AccountScreens.loadBlockedUsers. */
suspend fun InitialChatLoader(
    isLoading: MutableState<Boolean>,
    loadError: MutableState<String?>,
    app: GarrotecApplication,
    currentUserId: MutableState<List<BlockedRow>>,
) {
    AccountScreens.loadBlockedUsers(isLoading, loadError, app, currentUserId)
}
