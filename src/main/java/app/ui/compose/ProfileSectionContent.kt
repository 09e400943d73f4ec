package app.ui.compose

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Cake
import androidx.compose.material.icons.filled.Info
import androidx.compose.runtime.Composable
import app.theme.AppColors
import su.garrotec.viewmodel.UserProfile

/** The public profile's «О себе» card (PublicUserProfileContent): the rows of [profile] that are set. */
fun ProfileSectionContent(hasAbout: Boolean, profile: UserProfile, hasBirthDate: Boolean): @Composable ColumnScope.() -> Unit = {
    if (hasAbout) ProfileComponents.InfoRow(Icons.Default.Info, "О себе", profile.about, AppColors.ThemeAccents.getPrimaryState())
    if (hasBirthDate) ProfileComponents.InfoRow(Icons.Default.Cake, "Дата рождения", profile.birthDate, AppColors.ThemeAccents.getPrimaryState())
}
