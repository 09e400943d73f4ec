/*
 * Builds a reaction list from per-emoji counts and the selected emoji, then publishes it by
 * replacing a mutable state's value.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import su.garrotec.viewmodel.MusicReaction

class MusicReactionsLoader(
    private val counts: Map<String, Int>,
    private val selectedReaction: String,
    private val reactionsState: MutableState<List<MusicReaction>>
) {
    fun load() {
        // One entry per reactionEmojis element, in that order; emojis absent from counts get 0,
        // and only the one equal to selectedReaction is marked isMine.
        val reactions = reactionEmojis.map { emoji ->
            MusicReaction(
                emoji = emoji,
                count = counts[emoji] ?: 0,
                isMine = emoji == selectedReaction
            )
        }
        reactionsState.value = reactions
    }
}
