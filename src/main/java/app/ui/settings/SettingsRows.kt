package app.ui.settings

import androidx.compose.runtime.Composer
import app.ui.compose.SettingsLinkButton
import app.ui.compose.call

/** Settings rows, for the restart lambdas that pass the flags and composer first. */
object SettingsRows {
    /** A settings link (TextActionLambda kind 7): the settings screens' [SettingsLinkButton] with [label]. */
    @JvmStatic
    fun SettingsLink(changed: Int, composer: Composer, label: String, onClick: () -> Unit) =
        composer.call { SettingsLinkButton(label, icon = null, color = app.theme.AppColors.accent, onClick = onClick) }
}
