package app.ui.compose

import androidx.compose.runtime.Composable

/**
 * Fixed composable content of the account screens, shared by every composition.
 */
object AccountScreenSingletons {

    /** The explanation card above the blocked-users list (BlockedInfoRow). */
    val blockedUsersHeader: @Composable () -> Unit = BlockedInfoRow
}
