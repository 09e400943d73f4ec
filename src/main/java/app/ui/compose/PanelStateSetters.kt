package app.ui.compose

import androidx.compose.runtime.MutableState

/** Opens or closes the bots panel held in [state]. */
fun setBotsPanelOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** Opens or closes the chat search bar held in [state]. */
fun setChatSearchOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }

/** Opens or closes the new-folder dialog held in [state]. */
fun setFolderDialogOpen(state: MutableState<Boolean>, value: Boolean) { state.value = value }
