package app.ui.compose

/** The tabs over the mini-app showcase; [label] is the tab's text (the stage chip's words). */
enum class MiniAppFilter(val label: String) {
    ALL("Все"),
    PUBLIC("Открытое"),
    CIRCLE("По приглашению"),
    DRAFT("Черновик"),
    DISABLED("Снято"),
}
