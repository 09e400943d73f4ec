/*
 * Loads a screen's blocked users by handing its loading, error and list states to the shared
 * loader, which updates them as the load proceeds.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.GarrotecApplication

class LoadScreenDataEffect(
    private val application: GarrotecApplication,
    private val isLoading: MutableState<Boolean>,
    private val error: MutableState<String>,
    private val blockedUsers: MutableState<List<BlockedRow>>
) {
    suspend fun loadScreenData() {
        loadBlockedUsers(isLoading, error as MutableState<String?>, application, blockedUsers)
    }
}
