/*
 * Turns an emoji pick into a reaction toggle: each call plays a long-press haptic, then hands the
 * stored target, callback, item and two states, cast to their concrete types, plus the emoji to
 * toggleReaction. Every value of kind takes the same steps.
 */
package app.ui.compose

import androidx.compose.runtime.MutableState
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import app.ui.compose.MusicMessage as MusicItem
import su.garrotec.viewmodel.MusicReaction

class EmojiPickHandler(
    private val haptic: HapticFeedback,
    private val target: String,
    private val onSelect: Function2<*, *, *>,
    private val item: MusicItem,
    private val first: MutableState<*>,
    private val second: MutableState<*>,
    private val kind: Int,
) : (String) -> Unit {
    override fun invoke(emoji: String) {
        when (kind) {
            0 -> {
                this.haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                // The casts are unchecked because of type erasure, so a state of another element
                // type is not caught here.
                toggleReaction(target, onSelect as (String, String) -> Unit, item, first as MutableState<List<MusicReaction>>, second as MutableState<Boolean>, emoji)
            }
            else -> {
                this.haptic.performHapticFeedback(HapticFeedbackType.LongPress)
                toggleReaction(target, onSelect as (String, String) -> Unit, item, first as MutableState<List<MusicReaction>>, second as MutableState<Boolean>, emoji)
            }
        }
    }
}
