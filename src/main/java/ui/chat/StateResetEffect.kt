package ui.chat

import androidx.compose.runtime.DisposableEffectResult
import app.ui.compose.MusicMessage as MusicItem

/**
 * DisposableEffectResult that resets the shared state if it matches the current item.
 *
 * @property item The item whose id the shared state is compared with.
 */
class StateResetEffect(
    private val item: MusicItem,
) : DisposableEffectResult {
    override fun dispose() {
        val current = SharedQueryState.queryState.value
        // Clears only while the shared value still holds this item's id, so a value set meanwhile
        // for another item is kept.
        if (current == item.id) {
            SharedQueryState.queryState.value = ""
        }
    }
}
