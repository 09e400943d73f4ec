package keyboard

import java.text.BreakIterator

/** Text-editor operations expressed as pure [EditorState] transforms. */
public object TextEditor {
    public val SENTENCE_END_CHARS = charArrayOf('.', '!', '?', '\u2026')

    /** Backspace: delete the active selection, else the character before the caret (by character boundary). */
    public fun deletePreviousCharacter(state: EditorState): EditorState {
        if (state.hasSelection()) return replaceSelection(state, "")
        var cut = state.selEnd
        if (cut == 0) return state
        val doc = state.text
        val it = BreakIterator.getCharacterInstance()
        it.setText(doc)
        // Clamp so preceding() gets an in-range offset; it steps back over a whole grapheme, such
        // as a surrogate pair or combining sequence, not a single UTF-16 unit.
        val prev = it.preceding(cut.coerceIn(1, doc.length))
        if (prev == BreakIterator.DONE) cut = 0 else cut = prev
        val updated = doc.removeRange(cut, state.selEnd).toString()
        return EditorState(updated, cut, cut)
    }

    /**
     * Delete [wordCount] words before the caret, or the active selection if there is one.
     */
    public fun deletePreviousWords(state: EditorState, wordCount: Int): EditorState {
        if (state.hasSelection()) return replaceSelection(state, "")
        val doc = state.text
        val editEnd = state.selEnd
        var cut = editEnd
        // For each word: first skip any non-letter/digit chars immediately before the caret,
        // then skip the preceding letter/digit run.
        repeat(wordCount) {
            // Skip separators first so a caret right after a space or punctuation still removes
            // the word before it.
            while (cut > 0 && !Character.isLetterOrDigit(doc[cut - 1])) cut -= 1
            while (cut > 0 && Character.isLetterOrDigit(doc[cut - 1])) cut -= 1
        }
        val updated = doc.removeRange(cut, editEnd).toString()
        return EditorState(updated, cut, cut)
    }

    /**
     * Replace the current selection (or insert at the caret) and place the caret after the
     * inserted text.
     */
    public fun replaceSelection(state: EditorState, replacement: String): EditorState {
        val s = state.selectionStart()
        // The end is the larger of the two bounds, so a selection made right-to-left is replaced
        // the same way.
        val e = maxOf(state.selStart, state.selEnd)
        val updated = state.text.substring(0, s) + replacement + state.text.substring(e)
        val caret = s + replacement.length
        return EditorState(updated, caret, caret)
    }

}
