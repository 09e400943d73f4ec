package app.ui.compose

import androidx.compose.runtime.MutableState

/**
 * The music card's comments chip (MusicBubbleContent2, kind 1): opens or closes the comments
 * ([showComments]) and closes the reaction picker ([picker]).
 */
class CommentsToggle(private val kind: Int, private val showComments: MutableState<Boolean>, private val picker: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showComments.value = !showComments.value
        picker.value = false
    }
}
