package app.ui.compose

import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.NewReleases
import androidx.compose.material.icons.filled.Verified
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import app.theme.ThemeAccents

/**
 * The tick beside the name of an official account (a valid key): the verified mark of
 * ProfileComponents.officialAccountMark, at the size of the name beside it.
 */
@Composable
fun OfficialTick(size: Dp) {
    Icon(
        Icons.Filled.Verified,
        contentDescription = "Официальный аккаунт",
        tint = ThemeAccents.getPrimaryState(),
        modifier = Modifier.size(size)
    )
}

/**
 * The mark beside a reserved official name on a key that is not the official one: a warning in
 * the error colour instead of the tick, so the impostor can't pass for the official account.
 */
@Composable
fun impostorTick(size: Dp) {
    Icon(
        Icons.Filled.NewReleases,
        contentDescription = "Не официальный аккаунт",
        tint = ThemeAccents.error,
        modifier = Modifier.size(size)
    )
}
