package keyboard.ui

import keyboard.EditAction

/** Name of the text tool on its tile in the keyboard's tools panel. */
val EditAction.title: String
    get() = when (this) {
        EditAction.SWITCH_LAYOUT -> "Раскладка"
        EditAction.NORMALIZE_TEXT -> "Исправить"
        EditAction.TRANSLITERATE -> "Транслит"
        EditAction.UPPERCASE -> "ПРОПИСНЫЕ"
        EditAction.LOWERCASE -> "строчные"
        EditAction.PROPER_CASE -> "Как в предложении"
        EditAction.QUOTE -> "«Кавычки»"
        EditAction.TOGGLE_CHECKLIST -> "Чек-лист"
        EditAction.TOGGLE_NUMBERED_LIST -> "Нумерация"
    }

/** One-line hint under the title: what the tool does to the selection or the whole text. */
val EditAction.subtitle: String
    get() = when (this) {
        EditAction.SWITCH_LAYOUT -> "ghbdtn → привет"
        EditAction.NORMALIZE_TEXT -> "пробелы и заглавные"
        EditAction.TRANSLITERATE -> "кириллица ⇄ латиница"
        EditAction.UPPERCASE -> "все буквы заглавные"
        EditAction.LOWERCASE -> "все буквы строчные"
        EditAction.PROPER_CASE -> "заглавные в начале фраз"
        EditAction.QUOTE -> "добавить или снять"
        EditAction.TOGGLE_CHECKLIST -> "☐ в начале строк"
        EditAction.TOGGLE_NUMBERED_LIST -> "1. 2. 3. по строкам"
    }
