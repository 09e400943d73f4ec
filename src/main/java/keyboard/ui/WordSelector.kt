package keyboard.ui

import keyboard.EditorState

/**
 * Расширяет выделение до границ слова (непрерывных букв и цифр) вокруг
 * конца текущего выделения [state].
 */
class WordSelector : Function1<EditorState, EditorState> {

    override operator fun invoke(state: EditorState): EditorState {
        val text = state.text
        // Only selEnd is used, so any existing selStart is discarded.
        val caret = state.selEnd

        // Находим начало слова — назад, пока идут буквы и цифры.
        var start = caret
        // If neither neighbouring character is a letter or digit, start and end both stay at caret
        // and the result is an empty selection.
        while (start > 0 && text[start - 1].isLetterOrDigit()) start--
        // Находим конец слова — вперёд, пока идут буквы и цифры.
        var end = caret
        while (end < text.length && text[end].isLetterOrDigit()) end++

        return EditorState(text, start, end)
    }

    companion object {
        @JvmField
        val WORD_SELECTOR = WordSelector()
    }
}
