package keyboard

import kotlin.math.max
import kotlin.math.min

data class EditorState(val text: String, val selStart: Int, val selEnd: Int) {
    fun hasSelection() = selStart != selEnd
    fun selectionStart() = min(selStart, selEnd)
    /** The caret: the end where the selection was last extended. */
    val cursor get() = selEnd
    /**
     * Order of selStart and selEnd is not fixed, so the substring takes the smaller as start and
     * the larger as end.
     */
    fun selectedText() = text.substring(selectionStart(), max(selStart, selEnd))
}
