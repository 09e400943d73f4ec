package keyboard

// Text tools of the in-chat keyboard, applied to the selection or the whole text by transform()
enum class EditAction {
    SWITCH_LAYOUT,
    NORMALIZE_TEXT,
    TRANSLITERATE,
    UPPERCASE,
    LOWERCASE,
    PROPER_CASE,
    QUOTE,
    TOGGLE_CHECKLIST,
    TOGGLE_NUMBERED_LIST,
}
