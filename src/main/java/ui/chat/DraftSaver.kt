/*
 * Stores query, label and hint as the shared reply draft, or clears it when blank or read-only.
 */
package ui.chat

import kotlinx.coroutines.CoroutineScope

class DraftSaver(
    private val query: String,
    private val isReadOnly: Boolean,
    private val label: String,
    private val hint: String
) {
    suspend fun CoroutineScope.save() {
        ReplyDraftHolder.draft = if (query.isNotBlank() && !isReadOnly) Draft(query, label, hint) else null
    }
}
