/*
 * Renders a padded box, aligned top-start, that holds the profile avatar gallery. The gallery gets
 * the avatar ids from the view model's profile and its avatar loading flag. Two callbacks are
 * built from the launcher and the view model and passed along with them.
 */
package app.ui.compose

import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel

internal class ProfileAvatarSection(
    private val viewModel: GarrotecViewModel,
    private val callback: ActivityLauncher<String>
) {
    @Composable
    operator fun invoke() {
        Box(
            modifier = Modifier.padding(16.dp),
            contentAlignment = Alignment.TopStart
        ) {
            val ids = viewModel.myProfile.avatarIds
            val loading = viewModel.avatarLoading
            // Keying remember on the launcher keeps one action instance across recompositions,
            // rebuilding it only when a different launcher arrives. The next line does the same
            // with the view model as its key.
            val launchAction: Function0<Unit> = remember(callback) { LaunchAction(callback, 0) as Function0<Unit> }
            val avatarAction: Function1<String, Unit> = remember(viewModel) { ViewModelActionLambda(viewModel, 18) as Function1<String, Unit> }
            ProfileComponents.avatarGallery(
                viewModel,
                "Фото профиля",
                ids,
                loading,
                true,
                launchAction,
                avatarAction
            )
        }
    }
}
