package app.sorting

/**
 * Who sees a story: all friends, close friends, only the selected friends, or all but the
 * selected. [value] is the server's "audience_mode"; [label] names the mode in the story editor.
 */
enum class AudienceMode(val value: String, val label: String) {
    ALL("all", "Все друзья"),
    CLOSE("close", "Близкие"),
    SELECTED("selected", "Только выбранные"),
    EXCEPT("except", "Все, кроме"),
    ;

    companion object {
        val all: List<AudienceMode> get() = entries
    }
}
