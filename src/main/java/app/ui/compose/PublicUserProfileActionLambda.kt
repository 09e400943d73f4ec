package app.ui.compose

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.UserProfile

/**
 * The content of PublicUserProfileSurface: PublicUserProfileContent with the surface's arguments
 * in its order (the surface names them otherwise; blank for the ones it may lack).
 */
fun PublicUserProfileActionLambda(
    primaryColor: Color, secondaryColor: Color, encryptionState: ProfileChatSecurity, context: Context,
    keyState: MutableState<Boolean>, isLoading: MutableState<Boolean>, username: String, displayName: String?,
    statusLabel: String?, profileNumber: String?, linkUrl: String?, keyAlias: String, keyHash: String?,
    onClose: () -> Unit, onPrimaryAction: () -> Unit, viewModel: GarrotecViewModel, profile: UserProfile,
    isHidden: Boolean, hideEncryption: Boolean, isOnline: Boolean,
): @Composable () -> Unit = {
    PublicUserProfileContent(primaryColor, secondaryColor, encryptionState, context, keyState, isLoading, username,
        displayName.orEmpty(), statusLabel.orEmpty(), profileNumber.orEmpty(), linkUrl.orEmpty(), keyAlias, keyHash.orEmpty(),
        onClose, onPrimaryAction, viewModel, profile, isHidden, hideEncryption, isOnline)()
}
