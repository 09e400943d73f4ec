/*
 * Draws the current user's avatar as a circle filling the enclosing box, with data taken from the
 * view model's profile.
 */
package app.ui.compose

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.sp

import java.util.Locale

import su.garrotec.viewmodel.GarrotecViewModel

class AvatarContent(
    private val viewModel: GarrotecViewModel
) {
    @Composable
    operator fun invoke(boxScope: BoxScope) {
        // Uses the first avatar id, or an empty string when the profile has none.
        val avatarId = this.viewModel.myProfile.avatarIds.firstOrNull() ?: ""
        val myProfile = this.viewModel.myProfile
        val username = this.viewModel.username
        // The text argument is the first character of displayName(username), uppercased with
        // Locale.ROOT so the result is the same on every device language; for example "anna" gives
        // "A".
        ProfileComponents.mediaAvatarCircle(this.viewModel, avatarId,
            myProfile.displayName(username).take(1).uppercase(Locale.ROOT),
            Modifier.fillMaxSize().clip(CircleShape), 34.sp)
    }
}
