package actions

import androidx.compose.runtime.MutableState

/**
 * Sets [state] for [item] ([kind] 22: a long press on a sticker tile asks to confirm its
 * deletion, StickerItemContent).
 */
class ItemStateAction(private val kind: Int, private val item: Any?, private val state: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        state.value = true
    }
}
