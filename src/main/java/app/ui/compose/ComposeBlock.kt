package app.ui.compose

import androidx.compose.runtime.Composable
import su.garrotec.viewmodel.GarrotecViewModel

/**
 * The chat list's «my-profile» item (ChatListBuilder, kind 5): the account's [profileCard], which
 * [onOpen] opens on a tap. Kind 5 is the only one the callers use.
 */
@Composable
fun ComposeBlock(kind: Int, viewModel: GarrotecViewModel, onOpen: () -> Unit) = profileCard(viewModel, onOpen)
