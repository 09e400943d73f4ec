package app.ui.compose

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContract
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.rememberComposableLambda
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.unit.dp
import app.theme.AppColors
import su.garrotec.viewmodel.GarrotecViewModel

// The settings pieces the profile group (ProfileSection) is built from.

/** A settings panel with its content in a padded column. */
@Composable
fun SettingsCard(content: @Composable ColumnScope.() -> Unit) {
    GlassComponents.settingsPanel { Column(Modifier.padding(12.dp)) { content() } }
}

/** My profile's photos and counts, and the photo manager whose «add» opens [avatarPicker]. */
@Composable
fun ColumnScope.ProfileHeader(viewModel: GarrotecViewModel, avatarPicker: ActivityResultLauncher<String>) {
    ProfileHeroCard(viewModel)(this)
    ProfileAvatarSection(viewModel, avatarPicker)()
}

/** The profile video's slot: busy while [loading]; pick or remove it. */
@Composable
fun ProfileVideoEditor(viewModel: GarrotecViewModel, videoId: String, loading: Boolean, onPick: () -> Unit, onRemove: () -> Unit) =
    ProfileComponents.ProfileVideoManager(viewModel, videoId, !loading, onPick, onRemove)

/** The profile cover's slot: busy while [loading]; pick or remove it. */
@Composable
fun ProfileCoverEditor(viewModel: GarrotecViewModel, coverId: String, loading: Boolean, onPick: () -> Unit, onRemove: () -> Unit) =
    ProfileComponents.profileCoverManager(viewModel, coverId, !loading, onPick, onRemove)

@Composable
fun SettingsSectionTitle(text: String) = SettingsSectionLabel(text)

@Composable
fun SettingsActionButton(text: String, modifier: Modifier, icon: ImageVector, onClick: () -> Unit) =
    SettingsLinkButton(text, modifier, icon, AppColors.accent, onClick = onClick)

/** My public ID and account key, each with its copy button, and the key's backup. */
@Composable
fun AccountKeySection(viewModel: GarrotecViewModel) {
    val clipboardManager = LocalClipboardManager.current
    rememberComposableLambda(-1710646492, true, PublicIdBadgeLambda(viewModel, clipboardManager))(currentComposer, 0)
    Spacer(Modifier.height(8.dp))
    SettingsKeyComposable(viewModel, clipboardManager)(currentComposer, 0)
    Spacer(Modifier.height(8.dp))
    IdentityBackupButton(viewModel)
}

/** The recovery codes. */
@Composable
fun RecoverySection(viewModel: GarrotecViewModel) {
    Spacer(Modifier.height(8.dp))
    RecoveryCodesButton(viewModel)
}

/** Picks one file of [mime] (the profile's video and cover pickers launch with no input). */
class PickContent(private val mime: String) : ActivityResultContract<Void?, Uri?>() {
    private val inner = ActivityResultContracts.GetContent()
    override fun createIntent(context: Context, input: Void?): Intent = inner.createIntent(context, mime)
    override fun parseResult(resultCode: Int, intent: Intent?): Uri? = inner.parseResult(resultCode, intent)
}
