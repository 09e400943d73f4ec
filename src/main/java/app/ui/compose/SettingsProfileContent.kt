package app.ui.compose

import androidx.compose.material3.Text
import androidx.compose.runtime.Composer

/**
 * The first of the legacy sign-in file's shared contents (SettingsComposableLambdas.profileContent). Guess: no caller
 * shows it; the plainest text its name fits.
 */
object SettingsProfileContent {
    @JvmField
    val instance: Function2<Composer, Int, Unit> = { composer, _ -> composer.emit { Text("Профиль") } }
}
