package ui.lios

import androidx.compose.ui.graphics.Color
import lios.PermissionLevel

/**
 * The colour of a data tier's pill in the security center. Guess: the longer the data lives, the
 * warmer the colour (the Lios accents).
 */
fun PermissionLevel.colorForType(): Color = when (this) {
    PermissionLevel.EPHEMERAL -> accentCyan
    PermissionLevel.SESSION -> accentBlue
    PermissionLevel.PERSISTENT -> accentViolet
}
