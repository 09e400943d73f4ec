/*
 * Composes the profile settings group as one padded column: a header card, video and cover
 * editors, optional about and birth-date text, two action buttons, and the key and recovery
 * sections. All data is read from the view model. Picking a video or cover goes through the two
 * activity launchers, while removing one is handed to the view model. The two buttons only set the
 * shared MutableState flags to true, and nothing in this section sets them back to false.
 */
package app.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material.icons.filled.Visibility
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.activity.result.ActivityResultLauncher as ActivityLauncher
import androidx.activity.result.launch
import app.theme.AppColors.TextMuted
import app.theme.AppColors.TextSecondary
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * Holds the view model, three launchers and two flags supplied by the caller, and keeps no state
 * of its own.
 */
class ProfileSection(
    val viewModel: GarrotecViewModel,
    val onVideoClick: ActivityLauncher<Void?>,
    val onCoverClick: ActivityLauncher<Void?>,
    val onNavigate: ActivityLauncher<String>,
    val editingState: MutableState<Boolean>,
    val visibilityState: MutableState<Boolean>
) {

    // Content of the profile settings group; scope is the group's column
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Box(Modifier) {
            Column(Modifier.padding(vertical = 4.dp)) {
                SettingsCard { ProfileHeader(viewModel, onNavigate) }
                Spacer(Modifier.height(14.dp))
                // The editor gets the current video id and loading flag; its pick callback starts
                // the video launcher with no input, and its remove callback asks the view model to
                // drop the video.
                ProfileVideoEditor(
                    viewModel,
                    viewModel.myProfile.videoId,
                    viewModel.profileVideoLoading,
                    { onVideoClick.launch() },
                    { viewModel.removeProfileVideo() }
                )
                Spacer(Modifier.height(14.dp))
                // Same wiring as the video editor, applied to the cover image and its launcher.
                ProfileCoverEditor(
                    viewModel,
                    viewModel.myProfile.coverId,
                    viewModel.profileCoverLoading,
                    { onCoverClick.launch() },
                    { viewModel.removeProfileCover() }
                )
                // The 12 dp gap and text block appear only when about or birth date has
                // non-whitespace content, so an empty profile adds no blank space.
                if (viewModel.myProfile.about.isNotBlank() || viewModel.myProfile.birthDate.isNotBlank()) {
                    Spacer(Modifier.height(12.dp))
                    if (viewModel.myProfile.about.isNotBlank()) {
                        Text(
                            text = viewModel.myProfile.about,
                            color = TextSecondary,
                            fontSize = 13.sp,
                            lineHeight = 18.sp
                        )
                    }
                    // The 4 dp spacer sits before the birth date even when about is hidden, so in
                    // that case it follows the 12 dp gap directly.
                    if (viewModel.myProfile.birthDate.isNotBlank()) {
                        Spacer(Modifier.height(4.dp))
                        Text(
                            text = "Дата рождения: " + viewModel.myProfile.birthDate,
                            color = TextMuted,
                            fontSize = 12.sp
                        )
                    }
                }
                Spacer(Modifier.height(14.dp))
                SettingsSectionTitle("Имя и описание")
                // Only raises editingState; this section never clears it.
                SettingsActionButton(
                    "Редактировать профиль",
                    Modifier.fillMaxWidth(),
                    Icons.Default.Edit,
                    onClick = { editingState.value = true }
                )
                Spacer(Modifier.height(8.dp))
                // Likewise only raises visibilityState.
                SettingsActionButton(
                    "Как меня видят другие",
                    Modifier.fillMaxWidth(),
                    Icons.Default.Visibility,
                    onClick = { visibilityState.value = true }
                )
                Spacer(Modifier.height(14.dp))
                SettingsSectionTitle("Ключ и восстановление")
                // The key and recovery sections receive nothing but the view model.
                AccountKeySection(viewModel)
                RecoverySection(viewModel)
            }
        }
    }
}
