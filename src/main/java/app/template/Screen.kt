package app.template

/** Экран — именованный набор блоков. */
data class Screen(
    val title: String,
    val layout: String,    // list | cards
    val blocks: ArrayList<Block>,
)
