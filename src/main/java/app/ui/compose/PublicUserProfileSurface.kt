/*
 * Puts a public user profile card inside a full-width, rounded, elevated Material Surface. The
 * surface's content is a PublicUserProfileActionLambda that receives every profile field, state
 * holder and callback. reportState and reportDialogOpen pass through as MutableState, so that
 * content can both read and change them.
 */
package app.ui.compose

import android.content.Context
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import su.garrotec.viewmodel.GarrotecViewModel
import su.garrotec.viewmodel.UserProfile

@Composable
internal fun PublicUserProfileSurface(
    displayName: String,
    avatarUrl: String?,
    bio: String?,
    status: String?,
    userTag: String?,
    joinDate: String?,
    locale: String,
    viewModel: GarrotecViewModel,
    context: Context,
    profile: UserProfile,
    isFriend: Boolean,
    isOnline: Boolean,
    isVerified: Boolean,
    reportState: MutableState<Boolean>,
    reportDialogOpen: MutableState<Boolean>,
    borderColor: Color,
    containerColor: Color,
    profileTheme: ProfileChatSecurity,
    onDismiss: () -> Unit,
    onReport: () -> Unit,
) {
    // Padding follows fillMaxWidth, which insets the card 14dp per side, and heightIn caps its
    // height at 720dp. copy(alpha) replaces the caller's border alpha with 0.52.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 14.dp)
            .heightIn(max = 720.dp),
        shape = RoundedCornerShape(28.dp),
        color = AppTheme.Palette.surface.copy(alpha = 0.985f),
        shadowElevation = 24.dp,
        border = BorderStroke(1.dp, borderColor.copy(alpha = 0.52f)),
        content = PublicUserProfileActionLambda(
            borderColor,
            containerColor,
            profileTheme,
            context,
            reportDialogOpen,
            reportState,
            displayName,
            bio,
            avatarUrl,
            status,
            joinDate,
            locale,
            userTag,
            onDismiss,
            onReport,
            viewModel,
            profile,
            isFriend,
            isOnline,
            isVerified,
        )
    )
}
