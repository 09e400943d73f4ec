package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.chat.ChatFolder

// Clears the selection once the selected key no longer matches any item.
suspend fun SelectionResetEffect(
    selectedKey: MutableState<String?>,
    queueItems: State<List<ChatFolder>>
) {
    // A null key means nothing is selected, so there is nothing to validate.
    if (selectedKey.value == null) return
    val list = queueItems.value
    // Keep the selection while any folder still has the selected id.
    if (list.any { it.folderId == selectedKey.value }) return
    selectedKey.value = null
}
