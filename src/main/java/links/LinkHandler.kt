package links

/** Opens a link tapped in text (UiCallback case 16 passes the url and no title). */
fun interface LinkHandler {
    fun open(url: String, title: String?)
}
