package ui.chat

import androidx.compose.ui.geometry.Offset

/**
 * A media item being sent by dragging it onto a friend: the message it comes from, where the
 * flight starts and where it lands ([to] is the landing point, the same as [endOffset]).
 */
data class DragInfo(
    val messageId: String,
    val startOffset: Offset,
    val endOffset: Offset,
) {
    val to: Offset get() = endOffset
}
