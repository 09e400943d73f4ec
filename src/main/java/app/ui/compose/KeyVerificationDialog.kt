@file:JvmName("KeyVerificationDialogKt")

package app.ui.compose

import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color

/**
 * The status line of the key verification dialog: [text] centred in [color] (a packed Compose
 * colour), drawn by [StatusBanner]. Called with an explicit composer.
 */
fun StatusBanner(text: String, color: Long, composer: Composer, changed: Int) =
    composer.emit { StatusBanner(text, Color(color.toULong()))() }
