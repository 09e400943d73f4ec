/*
 * Saves the user's profile fields through the view model. The new username, result state and
 * saving state go to an AppListContent callback rather than to the update call.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import pelvivel.AppListContent
import su.garrotec.viewmodel.GarrotecViewModel

class ProfileSaver(
    private val viewModel: GarrotecViewModel,
    private val savingState: MutableState<Any?>,
    private val resultState: MutableState<Any?>,
) : (String, String, String, String, String) -> Unit {

    override fun invoke(
        firstName: String, lastName: String, about: String, birthDate: String, newUsername: String,
    ) {
        // savingState is set to a non-null empty string before the request is made.
        savingState.value = ""
        viewModel.updateMyProfile(
            firstName, lastName, about, birthDate,
            AppListContent(
                25, viewModel, newUsername, resultState, savingState
            )
        )
    }
}
