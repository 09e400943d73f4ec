/*
 * Prunes each chat folder's member list down to the public keys of current friends, and saves the
 * result only if something changed.
 */
package app.ui.compose

import su.garrotec.viewmodel.GarrotecViewModel
import app.chat.ChatFolderStore

class KnownKeyFilter(
    private val conversationStore: ChatFolderStore,
    private val viewModel: GarrotecViewModel
) {
    /**
     * Drops keys from the folders that no longer belong to a known friend.
     */
    fun filterKnownKeys() {
        val knownKeys = viewModel.friends.map { it.publicKey }.toSet()
        // An empty friend list leaves every folder untouched.
        if (knownKeys.isNotEmpty()) {
            val filtered = conversationStore.folders.value.map { folder ->
                folder.copy(members = folder.members.filter { knownKeys.contains(it) })
            }
            // Saving is skipped when no member was removed.
            if (filtered != conversationStore.folders.value) {
                conversationStore.save(filtered)
            }
        }
        return
    }
}
